/*
 * Gathers fixed values for playback modes, favourites, preference keys, UI timing, network
 * settings and TMDB requests. It also derives one value: the fallback server address, which is
 * decoded once when the class loads. getServerUrl returns a stored override when there is one and
 * otherwise this fallback.
 */
package com.evdeto.utils;

import android.util.Base64;

import com.evdeto.data.model.Global;

/**
 * Application-wide constants for network, playback, preferences and UI configuration.
 */
public class Constants {
    
    /**
     * Private, so the class only serves its static members.
     */
    private Constants() {
        // Prevent instantiation
    }

    /**
     * Runs in the static initializer. It drops the first 10 characters of Global.SERVER_URL,
     * Base64-decodes the rest with DEFAULT flags, drops 10 more characters and decodes again.
     * Input that is malformed or too short throws, so the first access to Constants fails with
     * ExceptionInInitializerError.
     */
    private static final String HARDCODED_SERVER_URL = new String(Base64.decode(new String(Base64.decode(Global.SERVER_URL.substring(10), 0)).substring(10), 0));

    /**
     * A missing or empty "server_url" preference falls back to the decoded address; any other
     * stored string is returned unchanged.
     */
    public static String getServerUrl() {
        String saved = PreferencesManager.get().getString("server_url", "");
        return saved.isEmpty() ? HARDCODED_SERVER_URL : saved;
    }

    // Playback Modes
    public static final int PLAYBACK_MODE_LIVE = 0;
    public static final int PLAYBACK_MODE_MOVIE = 1;
    public static final int PLAYBACK_MODE_SERIE_AR = 2;
    public static final int PLAYBACK_MODE_SERIE_FR = 3;

    // Favorite Modes
    public static final int FAV_MODE_LIST = 0;
    public static final int FAV_MODE_ADD = 1;
    public static final int FAV_MODE_DELETE = 2;
    public static final int FAV_MODE_MOVE = 3;

    // SharedPreferences Keys
    public static final String PREF_LOGIN_CODE = "login_code";
    public static final String PREF_USER_NAME = "user_name";
    public static final String PREF_PASSWORD = "password";
    /**
     * Same key string that getServerUrl reads, so changing one without the other breaks the
     * override.
     */
    public static final String PREF_SERVER_URL = "server_url";

    // UI Intervals
    public static final int UI_HIDE_CONTROLS_DELAY_MS = 4000;
    public static final int UI_HIDE_CONTROLS_EXTENDED_DELAY_MS = 5000;
    public static final int PROGRESS_SEEK_THRESHOLD_MS = 5000;
    
    // Progress Bar
    public static final int PROGRESS_MAX = 100;

    // Time Calculations & Formatting
    public static final int TIME_MS_IN_SECOND = 1000;
    public static final int TIME_SECONDS_IN_MINUTE = 60;
    public static final int TIME_SECONDS_IN_HOUR = 3600;
    /**
     * Hours, minutes and seconds of 1, 5 and 9 format as 1:05:09; the short form of 5 and 9 gives
     * 05:09.
     */
    public static final String TIME_FORMAT_LONG = "%d:%02d:%02d";
    public static final String TIME_FORMAT_SHORT = "%02d:%02d";
    public static final String TIME_DEFAULT = "00:00";

    // Brightness Control (Standard screen brightness: 0.0f - 1.0f)
    public static final float BRIGHTNESS_MIN = 0.01f;
    public static final float BRIGHTNESS_MAX = 1.0f;
    /**
     * Lies outside the 0.01 to 1.0 range above, so it cannot be mistaken for a real brightness
     * level.
     */
    public static final float BRIGHTNESS_DEFAULT = -1.0f;

    // Network Configuration
    public static final int NETWORK_TIMEOUT_MS = 20000;
    public static final int NETWORK_RETRY_DELAY_MS = 2000;
    public static final int NETWORK_RETRY_ATTEMPTS = 3;
    public static final int NETWORK_CACHE_MS = 200;

    public static final String PLAY_STORE_BASE_URL = "https://play.google.com/store/apps/details?id=";
    
    // TMDB API Configuration
    public static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";
    public static final String TMDB_API_BASE_URL = "http://api.themoviedb.org/3";
    public static final String TMDB_IMAGE_BASE_URL = "https://image.tmdb.org/t/p";
    public static final String TMDB_IMAGE_BACKDROP_SIZE = "w1920_and_h800_multi_faces";
    public static final String TMDB_IMAGE_PROFILE_SIZE = "w138_and_h175_face";
}
