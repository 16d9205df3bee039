/*
 * Wraps a Media3 ExoPlayer behind the VideoPlayer interface, building the player lazily on the
 * first setSurface or play call and dropping it in release. setSurface keeps the surface and, when
 * the surface's parent is an AspectRatioFrameLayout, that layout; setAspectRatio and
 * resetAspectRatio then drive it, and do nothing without it. play notifies the listener, records
 * the start position, loads the URL and starts playback. While no player exists, the query methods
 * return neutral values: 0, false, TrackInfo.EMPTY or STATE_IDLE. One main-looper handler carries
 * both the position updater and any release requested from another thread.
 */
package app.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;

import playback.PlayerListener;
import playback.MediaSource;
import playback.TrackInfo;
import playback.VideoPlayer;

public final class VideoPlayerAdapter implements VideoPlayer {
    public final Activity activity;
    public ExoPlayer player;
    public SurfaceView surfaceView;
    public AspectRatioFrameLayout aspectRatioLayout;

    /**
     * Bound to the main looper whatever thread builds the adapter, so work posted here always runs
     * on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Copied from the source on each play call; it stays 0 until the first play.
     */
    public long startPositionMs = 0;

    public PlayerListener listener;

    // Reports the position every 200 ms while playing (started by PlayerEventListener).
    public final Runnable positionUpdater = new LoopTask(this, 0);

    public VideoPlayerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns early when a player exists, so repeated setSurface and play calls share one player
     * and one event listener. After release clears the field, the next call builds a new player.
     */
    public void createPlayer() {
        if (player != null) return;

        player = new ExoPlayer.Builder(activity).build();

        player.addListener(new PlayerEventListener(this));
    }

    @Override
    public void setSurface(SurfaceView view) {
        this.surfaceView = view;

        // Only an AspectRatioFrameLayout parent is kept. Any other parent leaves aspectRatioLayout
        // at its earlier value, which may still be null.
        if (view.getParent() instanceof AspectRatioFrameLayout) {
            aspectRatioLayout = (AspectRatioFrameLayout) view.getParent();
        }

        // The player must exist before the surface can be attached to it.
        createPlayer();
        player.setVideoSurfaceView(view);
    }

    @Override
    public void prepare(boolean live) {
    }

    @Override
    public void play(MediaSource source) {
        createPlayer();
        // Exo has no opening event of its own: report it here, as VLC does when it opens a media.
        if (listener != null) {
            listener.onOpening();
        }

        startPositionMs = source.startPosition;

        Uri realUri = Uri.parse(source.url);

        // Replaces any current item. prepare starts loading, and playWhenReady=true lets playback
        // begin as soon as the player is ready.
        player.setMediaItem(MediaItem.fromUri(realUri));

        // Prepares the player
        player.prepare();

        player.setPlayWhenReady(true);
    }

    @Override
    public void seekTo(long timeMs) {
        if (player != null) player.seekTo(timeMs);
    }

    @Override
    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void resume() {
        if (player != null) player.setPlayWhenReady(true);
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        // C.TIME_UNSET marks an unknown duration
        return duration != C.TIME_UNSET ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isSeekable() {
        return player != null && player.isCurrentMediaItemSeekable();
    }

    @Override
    public void setAspectRatio(String aspect) {
        if (aspectRatioLayout == null) {
            return;
        }

        // null and "Auto" both fill the view with ratio 0, which the layout treats as no fixed
        // ratio. For "16:9", the fixed-width mode keeps the width and sets height = width / 1.78.
        if (aspect == null || "Auto".equals(aspect)) {
            aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            aspectRatioLayout.setAspectRatio(0);
            return;
        }

        switch (aspect) {
            case "16:9":
                aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                aspectRatioLayout.setAspectRatio(16f / 9f);
                break;
            case "4:3":
                aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                aspectRatioLayout.setAspectRatio(4f / 3f);
                break;
            case "21:9":
                aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                aspectRatioLayout.setAspectRatio(21f / 9f);
                break;
            // Any other string falls back to the same fit behaviour as "Auto".
            default:
                aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                aspectRatioLayout.setAspectRatio(0);
                break;
        }
    }

    @Override
    public void resetAspectRatio() {
        if (aspectRatioLayout == null) return;
        // Only the resize mode is reset; any ratio set earlier stays on the layout.
        aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    @Override
    public boolean hasAudio() {
        if (player == null) {
            return false;
        }
        return player.getAudioFormat() != null;
    }

    @Override
    public boolean hasVideo() {
        if (player == null) {
            return false;
        }
        return player.getVideoFormat() != null;
    }

    @Override
    public TrackInfo getTrackInfo() {
        if (player == null) {
            return TrackInfo.EMPTY;
        }
        Format fmt = player.getVideoFormat();
        if (fmt == null) {
            return TrackInfo.EMPTY;
        }
        // A type such as "video/avc" becomes "avc", and a missing type becomes "".
        String codec = fmt.sampleMimeType != null ? fmt.sampleMimeType.replace("video/", "") : "";
        // Unset dimensions are reported as -1 and become 0; a 1920x1080 stream passes through
        // unchanged.
        int width = fmt.width != -1 ? fmt.width : 0;
        int height = fmt.height != -1 ? fmt.height : 0;
        return new TrackInfo(width, height, codec);
    }

    @Override
    public int getState() {
        if (player == null) return STATE_IDLE;

        // Maps the player's playback state onto the codes of VideoPlayer
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                // Buffering maps to 3 or 5 depending on playWhenReady. Ready maps to 4 only while
                // playing, otherwise 5.
                return player.getPlayWhenReady() ? STATE_BUFFERING : STATE_PAUSED;
            case Player.STATE_READY:
                // READY while playWhenReady is false, or while playback is suppressed, counts as
                // paused.
                return player.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
            case Player.STATE_ENDED:
                return STATE_ENDED;
            case Player.STATE_IDLE:
            default:
                return STATE_IDLE;
        }
    }

    @Override
    public void release() {
        // Removed before the null check, so the updater also stops when release is called a second
        // time.
        handler.removeCallbacks(positionUpdater);
        if (player == null) return;

        // The field is cleared first, so every later call on this adapter sees no player, and the
        // next play builds a fresh one.
        ExoPlayer localPlayer = player;
        player = null;

        // On the main thread the player is released at once; from any other thread the release is
        // posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            localPlayer.release();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    localPlayer.release();
                }
            });
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            // The local copy keeps a concurrent setListener(null) from emptying the field between
            // the check and the call. onStopped fires only when a player existed.
            PlayerListener current = listener;
            if (current != null) {
                current.onStopped();
            }
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        // null is allowed; play and stop check for it before calling.
        this.listener = listener;
    }
}
