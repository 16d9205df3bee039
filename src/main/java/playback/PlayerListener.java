package playback;

/** The player events both engines fire, on the main thread. */
public interface PlayerListener {
    void onOpening();

    void onBuffering();

    void onPlaying();

    void onPaused();

    void onStopped();

    void onEndReached();

    void onError();

    /** Fired periodically while playing, and after a seek. */
    void onPositionChanged();
}
