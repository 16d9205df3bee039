/*
 * Declares what the login presenter can ask its view to do, from prefilling the code to showing
 * the three alert kinds. It also declares the two entry points that the screen calls.
 */
package com.evdeto.presentation.login;

import com.evdeto.presentation.base.MvpView;

/**
 * MVP contract for the Login screen.
 */
public interface LoginContract {

    interface View extends MvpView {
        void prefillCode(String code);
        void navigateToMain();
        /**
         * canProceed tells the view whether moving on past the alert is allowed; the presenter
         * sets it when the session status is 1.
         */
        void showInfoAlert(String title, String msg, boolean canProceed);
        void showUpdateAlert(String title, String msg, String url, boolean canProceed);
        void showUrlAlert(String title, String msg, String url, boolean canProceed);
    }

    interface Presenter {
        void checkSavedSession(String deviceId, String deviceName);
        void login(String code, String deviceId, String deviceName);
    }
}
