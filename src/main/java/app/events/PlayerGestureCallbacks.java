package app.events;

/**
 * Gesture callbacks of the player screens, called by gestures.GestureListener. Implemented by
 * LivePlayerCallbacks, MoviePlayerCallbacks and SeriesPlayerCallbacks; on the movie and series
 * screens the three toggles all show or hide the player controls.
 */
public interface PlayerGestureCallbacks {
    void onBackPressed();

    void onControlsToggled();

    void onMenuToggled();

    /** Volume step, positive or negative. */
    void onVolumeChanged(int delta);

    /** Brightness step, positive or negative. */
    void onBrightnessChanged(int delta);
}
