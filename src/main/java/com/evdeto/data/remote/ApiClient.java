package com.evdeto.data.remote;

import android.util.Log;

import com.evdeto.utils.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one blocking HTTP helper of the remote sources. Call it off the main thread.
 */
public class ApiClient {

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(Constants.NETWORK_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(Constants.NETWORK_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .build();

    /**
     * Returns the response body, or null when the request fails or the answer is not 2xx. Query
     * values may come unencoded: HttpUrl encodes them.
     */
    public String get(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return null;
        try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            return response.body().string();
        } catch (IOException e) {
            Log.w("ApiClient", "GET failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Follows the redirects of url and returns where they end, or url itself when that fails.
     */
    public String resolve(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return url;
        try (Response response = client.newCall(new Request.Builder().url(httpUrl).head().build()).execute()) {
            return response.request().url().toString();
        } catch (IOException e) {
            return url;
        }
    }
}
