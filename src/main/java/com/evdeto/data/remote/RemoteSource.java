package com.evdeto.data.remote;

import com.evdeto.utils.Constants;
import com.evdeto.utils.PreferencesManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * What the remote sources share: the request URL of an "/android/..." path with the session hash,
 * and the JSON of the answer read into the model classes, whose field names are the JSON keys.
 */
abstract class RemoteSource {

    protected final ApiClient apiClient;
    protected final PreferencesManager prefs;
    protected final Gson gson = new Gson();

    RemoteSource(ApiClient apiClient, PreferencesManager prefs) {
        this.apiClient = apiClient;
        this.prefs = prefs;
    }

    protected String url(String pathAndQuery) {
        String hash = prefs != null ? prefs.getString("hash", "") : "";
        return Constants.getServerUrl() + pathAndQuery + "&hash=" + hash;
    }

    /**
     * A mutable list; empty when the request fails or the answer is not a list.
     */
    protected <T> List<T> getList(String url, Class<T> type) {
        return parseList(apiClient.get(url), type);
    }

    protected <T> List<T> parseList(String body, Class<T> type) {
        if (body == null) return new ArrayList<>();
        try {
            List<T> list = gson.fromJson(body, TypeToken.getParameterized(ArrayList.class, type).getType());
            return list != null ? list : new ArrayList<>();
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Null when the request fails; a JSONException when the answer is not the expected object.
     */
    protected <T> T getObject(String url, Class<T> type) throws JSONException {
        String body = apiClient.get(url);
        if (body == null) return null;
        try {
            return gson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
