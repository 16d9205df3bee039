package com.evdeto.data.repository.impl;

import android.net.Uri;
import android.util.Log;

import com.evdeto.data.model.UserSession;
import com.evdeto.data.remote.ApiClient;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.utils.Constants;
import com.evdeto.utils.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implémentation de {@link AuthRepository}.
 */
public class AuthRepositoryImpl implements AuthRepository {

    private static final String KEY_CODE    = "active_code";
    private static final String KEY_VERSION = "version";

    private final ApiClient        apiClient;
    private final PreferencesManager prefs;

    public AuthRepositoryImpl(ApiClient apiClient, PreferencesManager prefs) {
        this.apiClient = apiClient;
        this.prefs     = prefs;
    }

    // -------------------------------------------------------------------------
    // login
    // -------------------------------------------------------------------------
    @Override
    public UserSession login(String code, String mac, String model) throws Exception {
        // mac must be non-null, since toUpperCase is called on it. The code and the model are
        // URL-encoded, as a device model may hold spaces or reserved characters.
        String url = Constants.getServerUrl()
                + "/android/login?code=" + Uri.encode(code)
                + "&mac=" + mac.toUpperCase()
                + "&model=" + Uri.encode(model);
        // Journalise l'endpoint sans le code d'activation
        Log.d("AuthRepositoryImpl", Constants.getServerUrl() + "/android/login");

        // A null body means the request failed. Any other body must be valid JSON, or the
        // JSONObject constructor throws JSONException.
        String body = apiClient.get(url);

        // body null → erreur réseau
        if (body == null) {
            throw new Exception("NETWORK_ERROR");
        }

        // The request's code, mac and model are passed on, so the session keeps what was sent even
        // if the response omits them.
        return parseSession(new JSONObject(body), code, mac, model);
    }

    // -------------------------------------------------------------------------
    // saveSession
    // -------------------------------------------------------------------------
    @Override
    public void saveSession(UserSession session) {
        // These keys must stay in step with getSavedSession and clearSession.
        prefs.putString(KEY_CODE,  session.code);
        prefs.putString("mac",   session.mac);
        prefs.putString("expired_time", session.expire);
        prefs.putString("hash", session.hash);
        prefs.putString("server_url", session.server);
        prefs.putInt(KEY_VERSION, session.version);
    }

    // -------------------------------------------------------------------------
    // getSavedSession
    // -------------------------------------------------------------------------
    @Override
    public UserSession getSavedSession() {
        // Whether a session exists depends only on the stored code. The other fields fall back to
        // "" or 0.
        String code = prefs.getString(KEY_CODE, null);
        // pas de session si pas de clé
        if (code == null) return null;

        UserSession session  = new UserSession();
        session.code    = code;
        session.mac     = prefs.getString("mac", "");
        session.expire  = prefs.getString("expired_time", "");
        session.hash    = prefs.getString("hash", "");
        session.server  = prefs.getString("server_url", "");
        session.version = prefs.getInt(KEY_VERSION, 0);
        return session;
    }

    // -------------------------------------------------------------------------
    // clearSession
    // -------------------------------------------------------------------------
    @Override
    public void clearSession() {
        // effacer exactement code, mac, expire, hash, version
        prefs.remove(KEY_CODE);
        prefs.remove("mac");
        prefs.remove("expired_time");
        prefs.remove("hash");
        prefs.remove(KEY_VERSION);
    }

    // -------------------------------------------------------------------------
    // hasSession
    // -------------------------------------------------------------------------
    @Override
    public boolean hasSession() {
        // Uses the same test as getSavedSession, so this is true exactly when that method returns
        // non-null.
        return prefs.getString(KEY_CODE, null) != null;
    }

    // -------------------------------------------------------------------------
    // parseSession
    // Construit un UserSession depuis la réponse serveur.
    // -------------------------------------------------------------------------
    private UserSession parseSession(JSONObject json, String reqCode, String reqMac, String reqModel)
            throws JSONException {

        UserSession session = new UserSession();

        // code client (valeur de la requête par défaut)
        session.code = json.optString("code", reqCode);

        session.mac = reqMac;

        session.model = reqModel;

        // -1 marks a response with no status field.
        session.status = json.optInt("status", -1);

        session.msg = json.optString("msg", "");

        session.expire = json.optString("expire", "");

        session.hash = json.optString("hash", "");

        // saveSession stores this as "server_url": without a server in the answer, the one in use stays.
        session.server = json.optString("server", Constants.getServerUrl());

        // alerte (présente seulement si le serveur en envoie une)
        if (json.has("alert")) {
            // getInt throws JSONException if "alert" is present but not an integer. The alert text
            // fields default to "".
            session.alert = json.getInt("alert");
            session.alertTitle = json.optString("alertTitle", "");
            session.alertMsg   = json.optString("alertMsg", "");
            session.alertUrl   = json.optString("alertUrl", "");
        }

        return session;
    }
}
