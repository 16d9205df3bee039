package com.evdeto.presentation.settings;

import com.evdeto.data.model.UserSession;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.domain.usecase.ManageFavoritesUseCase;
import com.evdeto.presentation.base.BasePresenter;
import com.evdeto.utils.AppExecutors;
import com.evdeto.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * Présentateur de l'écran de paramètres.
 *
 * Logique centrale :
 *  - Affiche les infos du compte (code, expiration, MAC, modèle, compteurs)
 *  - Gère le mode de démarrage
 *  - Redirige vers le player TV ou le mode Movies
 *  - Reset compte : effacement données → redirection login
 */
public class SettingPresenter extends BasePresenter<SettingContract.View>
        implements SettingContract.Presenter {

    private final AuthRepository authRepository;
    private final ManageFavoritesUseCase manageFavoritesUseCase;
    private final PreferencesManager prefs;

    public SettingPresenter(ManageFavoritesUseCase manageFavoritesUseCase,
                            AuthRepository authRepository,
                            PreferencesManager prefs) {
        this.authRepository = authRepository;
        this.manageFavoritesUseCase = manageFavoritesUseCase;
        this.prefs = prefs;
    }

    // ── SettingContract.Presenter ──────────────────────────────────────────────

    @Override
    public void loadAccountInfo() {
        // Nothing is read when no view is attached, because the view is the only output.
        if (!isViewAttached()) return;

        UserSession session = authRepository.getSavedSession();
        // Without a saved session, each field falls back to an empty string or 0 instead of
        // failing.
        String code    = (session != null) ? session.code    : "";
        String expire  = (session != null) ? session.expire  : "";
        String mac     = (session != null) ? session.mac     : "";
        String model   = (session != null) ? session.model   : "";
        int nblives    = (session != null) ? session.nblives : 0;
        int nbmovies   = (session != null) ? session.nbmovies : 0;
        int nbseries   = (session != null) ? session.nbseries : 0;

        getView().displayAccountInfo(code, expire, mac, model, nblives, nbmovies, nbseries);
        getView().setStartScreen(prefs.getStartScreen());
    }

    @Override
    public void onStartScreenChanged(String screen) {
        // The preference is saved even with no view attached. Only the display update is skipped.
        prefs.setStartScreen(screen);
        if (isViewAttached()) getView().setStartScreen(screen);
    }

    @Override
    public void onLivePlayerRequested() {
        if (!isViewAttached()) return;

        UserSession session = authRepository.getSavedSession();
        // For live playback, a session is valid only when its hash is non-null and not empty.
        // Movie requests skip this check.
        boolean sessionValid = session != null && session.hash != null && !session.hash.isEmpty();

        if (sessionValid) {
            getView().navigateToLivePlayer();
        } else {
            getView().navigateToLoginWithCountdown();
        }
    }

    @Override
    public void onMoviePlayerRequested() {
        if (!isViewAttached()) return;
        getView().navigateToMoviePlayer();
    }

    @Override
    public void resetAccount() {
        // Without an attached view, reset does nothing, and no data is cleared.
        if (!isViewAttached()) return;

        // Loading stays on screen until the main-thread callback hides it after clearing.
        getView().showLoading();

        // Effacement des données locales en arrière-plan
        AppExecutors.io().execute(() -> clearAccountData());
    }

    // ── Privé ─────────────────────────────────────────────────────────────────

    /** Efface la session, les favoris et les préférences de lecture, puis redirige. */
    private void clearAccountData() {
        // Effacer la session
        authRepository.clearSession();

        // Effacer les favoris live et séries
        manageFavoritesUseCase.saveLiveFavorites(new ArrayList<>());
        // Favorites are overwritten with empty lists instead of being removed.
        manageFavoritesUseCase.saveSeriesFavorites(new ArrayList<>());

        // Effacer la dernière position du player
        prefs.remove("player_mode");
        prefs.remove("player_cat");
        prefs.remove("player_chn");

        // Effacer les replay VOD
        prefs.remove("replay_vod");

        // Redirection sur le thread principal
        AppExecutors.runOnMain(() -> {
            // The view may detach while clearing runs on the io executor. Data is still cleared,
            // but navigation is skipped.
            if (!isViewAttached()) return;
            getView().hideLoading();
            getView().navigateToLogin();
        });
    }
}
