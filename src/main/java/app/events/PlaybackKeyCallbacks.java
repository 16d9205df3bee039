package app.events;

/**
 * Callbacks of the movie and series key handler (playback.PlaybackKeyHandler). Implemented by
 * MoviePlayerCallbacks and SeriesPlayerCallbacks.
 */
public interface PlaybackKeyCallbacks {
    void hideControls();

    void showControls();

    /** Seeks forward or backward and shows the controls if the seek went through. */
    void onSeek(boolean forward);

    /** Stops playback, saving the position, and returns to the list. */
    void saveProgressAndStop();

    /** Stores the aspect ratio and shows its label. */
    void onAspectRatioChanged(String aspectRatio, String label);

    boolean isControlsVisible();

    /** Whether the movie or series list is on screen (rather than the player). */
    boolean isListVisible();
}
