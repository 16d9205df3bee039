/*
 * Runs a login off the main thread and reports it back on the main thread. execute only schedules
 * runLogin on the IO executor. runLogin makes the blocking repository calls and then posts to
 * deliverSession or deliverError, which wrap the outcome in a Result for the callback.
 */
package com.evdeto.domain.usecase;

import com.evdeto.data.model.UserSession;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.domain.Result;
import com.evdeto.utils.AppExecutors;

/**
 * Use case that logs in on the IO executor.
 * A session with status 1 is saved before the result is delivered on the main thread.
 */
public class LoginUseCase {

    private final AuthRepository repository;

    public LoginUseCase(AuthRepository repository) {
        this.repository = repository;
    }

    public void execute(String code, String deviceId, String deviceInfo,
                        Result.Callback<UserSession> callback) {
        AppExecutors.io().execute(() -> runLogin(code, deviceId, deviceInfo, callback));
    }

    private void runLogin(String code, String deviceId, String deviceInfo,
            Result.Callback<UserSession> callback) {
        try {
            UserSession session = repository.login(code, deviceId, deviceInfo);
            // Only status 1 is persisted, but the session is still delivered as a success either
            // way, so callers must check the status themselves.
            if (session.status == 1) {
                repository.saveSession(session);
            }
            AppExecutors.runOnMain(() -> deliverSession(callback, session));
        } catch (Exception e) {
            // Falls back to a fixed text when the exception has no message, so the callback never
            // receives a null error string.
            String msg = e.getMessage() != null ? e.getMessage() : "Login failed";
            AppExecutors.runOnMain(() -> deliverError(callback, msg));
        }
    }

    private static void deliverSession(Result.Callback<UserSession> callback,
            UserSession session) {
        callback.onResult(Result.success(session));
    }

    private static void deliverError(Result.Callback<UserSession> callback, String msg) {
        callback.onResult(Result.error(msg));
    }
}
