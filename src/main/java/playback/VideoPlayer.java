package playback;

import android.view.SurfaceView;

/**
 * The app's one player, with two engines behind it (PlayerFactory): ExoPlayer (app.player.VideoPlayerAdapter)
 * and libVLC (app.vlc.VlcPlayer). Both report to one PlayerListener.
 */
public interface VideoPlayer {
    /** getState() codes. Callers act on STATE_PLAYING (pause) and STATE_PAUSED (resume). */
    int STATE_IDLE = 1;
    int STATE_OPENING = 2;
    /** Buffering while set to play. */
    int STATE_BUFFERING = 3;
    int STATE_PLAYING = 4;
    /** Paused, or buffering while not set to play. */
    int STATE_PAUSED = 5;
    int STATE_STOPPED = 6;
    int STATE_ENDED = 7;
    int STATE_ERROR = 8;

    void setSurface(SurfaceView view);

    void setListener(PlayerListener listener);

    /** Readies the engine for live (true) or on-demand sources; the Exo engine needs nothing. */
    void prepare(boolean live);

    void play(MediaSource source);

    void pause();

    void resume();

    void stop();

    void release();

    void seekTo(long positionMs);

    long getCurrentPosition();

    /** In ms, 0 when not known. */
    long getDuration();

    boolean isPlaying();

    boolean isSeekable();

    int getState();

    /** "16:9", "4:3", "21:9", or "Auto" (or null) to fit the video. */
    void setAspectRatio(String aspect);

    void resetAspectRatio();

    boolean hasVideo();

    boolean hasAudio();

    TrackInfo getTrackInfo();
}
