/*
 * Fixed values for the player: seek and timing values, time formats, brightness bounds,
 * aspect-ratio strings with matching labels, libVLC option strings and a thread-pool size.
 */
package com.evdeto.utils;

public class PlayerConstants {
    
    private PlayerConstants() {
    }
    
    public static final long SEEK_STEP = 10000;
    public static final long SEEK_FEEDBACK_DELAY = 3000;
    
    public static final long CONTROLS_HIDE_DELAY = 7000;
    public static final long CONTROLS_HIDE_DELAY_SHORT = 5000;
    public static final long CONTROLS_QUICK_HIDE = 3000;
    public static final long FOCUS_DELAY = 200;
    
    /**
     * The same format strings as in Constants; TIME_INITIAL equals Constants.TIME_DEFAULT.
     */
    public static final String TIME_FORMAT_LONG = "%d:%02d:%02d";
    public static final String TIME_FORMAT_SHORT = "%02d:%02d";
    public static final String TIME_INITIAL = "00:00";
    
    
    public static final float BRIGHTNESS_MIN = 0.01f;
    public static final float BRIGHTNESS_MAX = 1.0f;
    /**
     * Steps of 0.01 take 99 increments to go from BRIGHTNESS_MIN to BRIGHTNESS_MAX. The default
     * here is 0.5, not the -1.0 in Constants.
     */
    public static final float BRIGHTNESS_STEP = 0.01f;
    public static final float BRIGHTNESS_DEFAULT = 0.5f;
    
    
    public static final String ASPECT_RATIO_16_9 = "16:9";
    public static final String ASPECT_RATIO_4_3 = "4:3";
    public static final String ASPECT_RATIO_21_9 = "21:9";
    
    
    public static final String LABEL_FULL_SCREEN = "Full Screen 16:9";
    public static final String LABEL_STANDARD = "Standard 4:3";
    public static final String LABEL_CINEMASCOPE = "CinemaScope 21:9";
    
    
    public static final String LIBVLC_AOUT = "--aout=opensles";
    public static final String LIBVLC_TIME_STRETCH = "--audio-time-stretch";
    public static final String LIBVLC_HTTP_RECONNECT = "--http-reconnect";
    public static final String LIBVLC_LIVE_CACHING = "--live-caching=0";
    /**
     * Ends in "=", so a caching value must be appended before it forms a complete libVLC option.
     */
    public static final String LIBVLC_NETWORK_CACHING = "--network-caching=";
    public static final String LIBVLC_VERBOSITY = "-vvv";
    
    
    public static final int THREAD_POOL_SIZE = 4;
}
