/*
 * Keeps app settings and playback resume positions in one private SharedPreferences file, reached
 * through a single shared instance. init must run before any call to get, which otherwise throws
 * IllegalStateException. The typed getters return the caller's default when a key is absent, and
 * every writer here saves through apply. Resume positions use keys built from movie, series and
 * episode ids, so the fixed key constants cover only the settings part of the file.
 */
package com.evdeto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin, typed wrapper around Android SharedPreferences.
 *
 * All storage is named "user_info".
 *
 * Initialise once from EvdetoApplication:
 *   PreferencesManager.init(this);
 *
 * Singleton.
 */
public final class PreferencesManager {

    // ── Prefs file name ───────────────────────────────────────────────────────
    private static final String PREFS_NAME = "user_info";

    // ── All keys ──────────────────────────────────────────────────────────────
    public static final String KEY_USER_NAME     = "user_name";
    /**
     * Each constant names one entry in the shared file, so two constants with the same string
     * would read and write the same stored value.
     */
    public static final String KEY_PASSWORD      = "password";
    public static final String KEY_SERVER_URL    = "server_url";
    public static final String KEY_LOGIN_CODE    = "login_code";

    public static final String KEY_PLAYER_CAT    = "player_cat";
    public static final String KEY_PLAYER_CHN    = "player_chn";
    public static final String KEY_VIDEO_SIZE    = "video_size";
    public static final String KEY_ASPECT        = "aspect";

    public static final String KEY_MAC           = "mac";
    public static final String KEY_HASH          = "hash";
    public static final String KEY_EXPIRE        = "expired_time";

    public static final String KEY_REPLAY_VOD    = "replay_vod";
    public static final String KEY_REPLAY_SERIES = "replay_series";
    public static final String KEY_REPLAY_MOVIES = "replay_movies";

    public static final String KEY_SHOW_TITLES   = "show_titles";
    public static final String KEY_PLAYER_MODE   = "player_mode";
    public static final String KEY_START_SCREEN  = "start_screen";

    public static final String KEY_SEARCH_HISTORY = "search_history";
    public static final String KEY_FAV_LIST      = "fav_list";
    public static final String KEY_SERIES_FAV    = "series_fav_list";

    public static final String KEY_PLAYER_TIME   = "player_time";
    public static final String KEY_PLAYER_START  = "playerstart";
    public static final String KEY_PREFERRED_PLAYER = "preferred_player";
    public static final String KEY_AUTOSTART     = "autostart";

    // ── Start screen values ───────────────────────────────────────────────────
    public static final String START_SCREEN_LIVE     = "live";
    /**
     * These are the values meant for KEY_START_SCREEN; setStartScreen stores whatever string it
     * receives without checking it against this list.
     */
    public static final String START_SCREEN_SERIES   = "series";
    public static final String START_SCREEN_SERIES_AR = "series_ar";
    public static final String START_SCREEN_MOVIES   = "movies";
    public static final String START_SCREEN_ANIMES   = "anime";
    public static final String START_SCREEN_SETTINGS  = "settings";

    // ── Player selection values ───────────────────────────────────────────────
    public static final String PLAYER_VLC      = "vlc";
    /**
     * Values meant for KEY_PREFERRED_PLAYER; getPreferredPlayer falls back to "vlc" when nothing
     * is stored.
     */
    public static final String PLAYER_EXOPLAYER = "exoplayer";
    public static final String PLAYER_INTERNAL  = "internal";

    // ── Singleton ─────────────────────────────────────────────────────────────

    private final SharedPreferences prefs;
    /**
     * Set by the first init call and never reset for the life of the process.
     */
    private static PreferencesManager instance;

    private PreferencesManager(Context context) {

        // The application context is used so the singleton does not keep a reference to an
        // Activity that passed itself in.
        prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Call once from EvdetoApplication. */
    public static void init(Context context) {

        // A later call is ignored, so the preferences opened by the first Context stay in use.
        if (instance == null)

            instance = new PreferencesManager(context);
    }

    /** Access from anywhere. Throws if init() was not called first. */
    public static PreferencesManager get() {

        // Fails at the call site instead of returning null, so a missing init shows up at once.
        if (instance == null)

            throw new IllegalStateException(
                    "PreferencesManager not initialised. " +
                    "Call init() in EvdetoApplication.");

        return instance;
    }

    // ── Generic accessors ─────────────────────────────────────────────────────

    public String getString(String key, String defaultValue) {

        // SharedPreferences throws ClassCastException if this key holds a value of a different
        // type.
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {

        // apply updates the in-memory value at once, so a getString right after sees it even
        // before the write reaches disk.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {

        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {

        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {

        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {

        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {

        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {

        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {

        prefs.edit().remove(key).apply();
    }

    public void clear() {

        // Wipes every entry in the file, including login details, favourites and all resume
        // positions.
        prefs.edit().clear().apply();
    }

    /** Raw SharedPreferences — use only when you need features not wrapped above. */
    public SharedPreferences raw() {

        // Edits made through the returned object go to the same file that the typed getters read.
        return prefs;
    }

    // ── Start screen ──────────────────────────────────────────────────────────

    public String getStartScreen() {

        // With no stored choice the app starts on the live screen.
        return getString(KEY_START_SCREEN, START_SCREEN_LIVE);
    }

    public void setStartScreen(String value) {

        putString(KEY_START_SCREEN, value);
    }

    // ── Preferred player ──────────────────────────────────────────────────────

    public String getPreferredPlayer() {

        return getString(KEY_PREFERRED_PLAYER, PLAYER_VLC);
    }

    // ── Per-movie position ────────────────────────────────────────────────────

    /** Save resume position for a movie. */
    public void saveMoviePosition(int movieId, long millis) {

        // Movie 42 is stored under the key "pos_movie_42".
        putLong("pos_movie_" + movieId, millis);
    }

    /** Returns saved position for a movie, or 0. */
    public long getMoviePosition(int movieId) {

        // A movie never watched and one saved at 0 ms both return 0.
        return getLong("pos_movie_" + movieId, 0L);
    }

    public void clearMoviePosition(int movieId) {

        remove("pos_movie_" + movieId);
    }

    // ── Per-episode position ──────────────────────────────────────────────────

    /** Save resume position for a TV episode and remember it as the last one watched. */
    public void saveEpisodePosition(int seriesId, int episodeId, long millis) {

        // Series 7, episode 3 at 90000 ms writes "pos_ep_7_3" = 90000 and "last_ep_7" = 3, through
        // two separate apply calls.
        putLong("pos_ep_" + seriesId + "_" + episodeId, millis);
        putInt("last_ep_" + seriesId, episodeId);
    }

    /** Returns saved position for an episode, or 0. */
    public long getEpisodePosition(int seriesId, int episodeId) {

        return getLong("pos_ep_" + seriesId + "_" + episodeId, 0L);
    }

    /** Returns the last-watched episode ID for a series, or -1. */
    public int getLastEpisodeId(int seriesId) {

        // -1 marks a series for which no episode position was ever saved.
        return getInt("last_ep_" + seriesId, -1);
    }

    public void clearEpisodePosition(int seriesId, int episodeId) {

        // The series' last-episode entry is removed even if episodeId is not the one it holds, so
        // getLastEpisodeId then returns -1.
        remove("pos_ep_" + seriesId + "_" + episodeId);
        remove("last_ep_" + seriesId);
    }
}
