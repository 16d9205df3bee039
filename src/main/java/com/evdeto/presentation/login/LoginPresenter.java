/*
 * Handles login for the login screen. checkSavedSession replays a stored code automatically, and
 * login submits a code through the use case. handleSuccess then decides what the view shows from
 * the session's alert and status fields. With no alert, status 1 navigates on, and any other
 * status shows the session message as an error.
 */
package com.evdeto.presentation.login;

import com.evdeto.data.model.UserSession;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.domain.usecase.LoginUseCase;
import com.evdeto.presentation.base.BasePresenter;

/**
 * Presenter for the Login screen.
 * Handles session persistence check, credential submission,
 * and routing based on server alert responses.
 */
public class LoginPresenter extends BasePresenter<LoginContract.View>
        implements LoginContract.Presenter {

    private static final String TEST_CODE = "1111111111111111";

    private final LoginUseCase loginUseCase;
    private final AuthRepository authRepository;

    public LoginPresenter(LoginUseCase loginUseCase, AuthRepository authRepository) {
        this.loginUseCase   = loginUseCase;
        this.authRepository = authRepository;
    }

    // ── LoginContract.Presenter ──────────────────────────────────

    @Override
    public void checkSavedSession(String deviceId, String deviceName) {
        UserSession saved = authRepository.getSavedSession();
        // A saved session whose code is empty or equals TEST_CODE is never replayed automatically.
        if (saved == null || saved.code.isEmpty() || TEST_CODE.equals(saved.code)) return;
        if (isViewAttached()) this.getView().prefillCode(saved.code);
        // Called even when no view is attached, but login then returns at once, so an automatic
        // login only starts while the view is attached.
        login(saved.code, deviceId, deviceName);
    }

    @Override
    public void login(String code, String deviceId, String deviceName) {
        if (!isViewAttached()) return;
        this.getView().showLoading();

        loginUseCase.execute(code, deviceId, deviceName, result -> {
            if (!isViewAttached()) return;

            if (result.isSuccess()) {
                handleSuccess(result.data);
            } else {
                this.getView().hideLoading();
                this.getView().showError(result.error);
            }
        });
    }

    // ── Internal ─────────────────────────────────────────────────

    private void handleSuccess(UserSession session) {
        if (!isViewAttached()) return;
        // Computed once and passed to each of the three alerts, so the view decides whether to
        // continue after the user dismisses the dialog.
        boolean canProceed = session.status == 1;

        // Alert 1 shows an info dialog, 2 a URL dialog, and 3 an update dialog. Any other value,
        // including 0, goes straight to the status check below.
        switch (session.alert) {
            case 1:
                this.getView().hideLoading();
                this.getView().showInfoAlert(session.alertTitle, session.alertMsg, canProceed);
                break;
            case 2:
                this.getView().hideLoading();
                this.getView().showUrlAlert(session.alertTitle, session.alertMsg, session.alertUrl, canProceed);
                break;
            case 3:
                this.getView().hideLoading();
                this.getView().showUpdateAlert(session.alertTitle, session.alertMsg, session.alertUrl, canProceed);
                break;
            default:
                // navigateToMain is the only branch that leaves the loading indicator showing;
                // every other branch hides it first.
                if (canProceed) {
                    this.getView().navigateToMain();
                } else {
                    this.getView().hideLoading();
                    this.getView().showError(session.msg);
                }
                break;
        }
    }
}
