package com.evdeto.data.repository;

import com.evdeto.data.model.UserSession;

/**
 * Contrat de la couche d'authentification et de session.
 */
public interface AuthRepository {

    /**
     * Failures come back as exceptions, so callers never get a null session here.
     */
    UserSession login(String code, String mac, String model) throws Exception;

    void saveSession(UserSession session);

    UserSession getSavedSession();

    void clearSession();

    boolean hasSession();
}
