package com.evdeto.presentation.settings;

import com.evdeto.presentation.base.MvpView;

/**
 * Contract for the settings screen: account display, start mode, navigation and account reset.
 */
public interface SettingContract {

    /**
     * When no session is saved, account strings are shown empty and all counters are 0.
     */
    interface View extends MvpView {
        /** Affiche les infos de l'abonné et de l'appareil. */
        void displayAccountInfo(String code, String expire, String mac,
                                String model, int nblives, int nbmovies, int nbseries);

        /** Met à jour l'affichage du mode de démarrage. */
        void setStartScreen(String mode);

        /** Lance le player TV en direct. */
        void navigateToLivePlayer();

        /** Lance le mode Movies. */
        void navigateToMoviePlayer();

        /** Redirige vers l'écran de login (après reset). */
        void navigateToLogin();

        /** Pas de session valide : redirige vers le login avec un compte à rebours. */
        void navigateToLoginWithCountdown();
    }

    /**
     * Only the live player request checks the session. A movie request always navigates, and reset
     * clears data before it redirects to login.
     */
    interface Presenter {
        /** Charge les informations de l'abonné/appareil depuis la session. */
        void loadAccountInfo();

        /** L'utilisateur change le mode de démarrage. */
        void onStartScreenChanged(String screen);

        /** L'utilisateur demande d'ouvrir le player TV.
         *  Vérifie d'abord la validité de la session (hash non vide). */
        void onLivePlayerRequested();

        /** L'utilisateur demande d'ouvrir le mode Movies. */
        void onMoviePlayerRequested();

        /** Réinitialise le compte : effacement des données, redirection login. */
        void resetAccount();
    }
}
