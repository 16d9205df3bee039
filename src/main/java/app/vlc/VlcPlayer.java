package app.vlc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import playback.PlayerListener;
import playback.MediaSource;
import playback.TrackInfo;
import playback.VideoPlayer;

/**
 * VideoPlayer backed by LibVLC. A LibVLC instance is built for either live or non-live options, so
 * switching between the two needs a rebuild.
 */
public final class VlcPlayer implements VideoPlayer {
    public final Activity activity;
    public final Handler handler;
    public LibVLC libVlc;
    public Media media;
    public MediaPlayer mediaPlayer;
    public PlayerListener listener;
    public SurfaceView surfaceView;
    // Live setting the current LibVLC instance was built for, null when there is none
    public volatile Boolean builtForLive;
    public volatile boolean rebuilding;
    public volatile MediaSource pendingSource;
    // Position to seek to once playback starts
    public long startPositionMs;

    public VlcPlayer(Activity activity) {
        // Bound to the main looper whatever thread constructs the player.
        this.handler = new Handler(Looper.getMainLooper());
        this.builtForLive = null;
        this.rebuilding = false;
        this.pendingSource = null;
        this.startPositionMs = 0L;
        this.activity = activity;
    }

    @Override
    public long getDuration() {
        return this.mediaPlayer == null ? 0L : this.mediaPlayer.getLength();
    }

    @Override
    public boolean isSeekable() {
        return this.mediaPlayer != null && this.mediaPlayer.isSeekable();
    }

    @Override
    public void setSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        surfaceHolder.setKeepScreenOn(true);
    }

    @Override
    public int getState() {
        if (this.mediaPlayer == null) {
            // Returns 1 when there is no player, and also for any libVLC state not listed below.
            return STATE_IDLE;
        }
        switch (this.mediaPlayer.getPlayerState()) {
            case IMedia.State.Opening: {
                return STATE_OPENING;
            }
            case IMedia.State.Playing: {
                return STATE_PLAYING;
            }
            case IMedia.State.Paused: {
                return STATE_PAUSED;
            }
            case IMedia.State.Stopped: {
                return STATE_STOPPED;
            }
            case IMedia.State.Ended: {
                return STATE_ENDED;
            }
            case IMedia.State.Error: {
                return STATE_ERROR;
            }
            default: {
                return STATE_IDLE;
            }
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasVideo() {
        // A track id of -1 means no video track is selected.
        return this.mediaPlayer != null && this.mediaPlayer.getVideoTrack() != -1;
    }

    @Override
    public long getCurrentPosition() {
        return this.mediaPlayer == null ? 0L : this.mediaPlayer.getTime();
    }

    @Override
    public void resetAspectRatio() {
        if (this.mediaPlayer != null) {
            // Scale 0 lets VLC fit the video to the surface.
            this.mediaPlayer.setScale(0.0f);
        }
    }

    @Override
    public boolean hasAudio() {
        return this.mediaPlayer != null && this.mediaPlayer.getAudioTrack() != -1;
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    // Rebuilds LibVLC on a background thread when the live setting changes
    @Override
    public void prepare(boolean live) {
        // Returns early when LibVLC already matches live, or when a rebuild is already running. The
        // rebuilding flag is set before the thread starts, so a second call during the rebuild
        // returns.
        if (this.builtForLive != null && this.builtForLive == live) {
            return;
        }
        if (this.rebuilding) {
            return;
        }
        this.rebuilding = true;
        // The old player and LibVLC are released here, on the main thread that still uses them, so
        // the rebuild thread only builds new ones. The source waiting for the rebuild is kept.
        MediaSource pending = this.pendingSource;
        this.release();
        this.pendingSource = pending;
        new Thread(new PlayerTask(this, live, 0)).start();
    }

    @Override
    public void seekTo(long position) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setTime(position);
        }
    }

    @Override
    public void setAspectRatio(String aspect) {
        if (this.mediaPlayer == null) {
            return;
        }
        // "Auto" becomes null, which clears any forced aspect ratio.
        this.mediaPlayer.setAspectRatio(("Auto".equals(aspect) ? null : aspect));
    }

    // Plays at once if LibVLC already matches the source's live setting, else rebuilds it first
    @Override
    public void play(MediaSource mediaSource) {
        if (this.builtForLive != null && this.builtForLive == mediaSource.live) {
            this.load(mediaSource);
            return;
        }
        // Only the latest source is kept, so a later call replaces an earlier pending one. The
        // rebuild starts only if none is already running.
        this.pendingSource = mediaSource;
        if (!this.rebuilding) {
            this.prepare(mediaSource.live);
        }
    }

    @Override
    public TrackInfo getTrackInfo() {
        if (this.mediaPlayer == null) {
            return TrackInfo.EMPTY;
        }
        IMedia.VideoTrack videoTrack = this.mediaPlayer.getCurrentVideoTrack();
        if (videoTrack == null) {
            return TrackInfo.EMPTY;
        }
        return new TrackInfo(videoTrack.width, videoTrack.height, videoTrack.codec);
    }

    /**
     * Needs libVlc and mediaPlayer to exist. The previous Media is released before being replaced.
     */
    public final void load(MediaSource mediaSource) {
        if (this.media != null) {
            this.media.release();
        }
        // Stored so the Playing event can seek there once playback starts.
        this.startPositionMs = mediaSource.startPosition;
        Uri uri = Uri.parse(mediaSource.url);
        this.media = new Media(this.libVlc, uri);
        this.mediaPlayer.setMedia(this.media);
        this.mediaPlayer.play();
    }

    // App label, version, device model and Android release
    public final String userAgent() {
        Context context = this.activity;
        return context.getResources().getString(context.getApplicationInfo().labelRes) + "/3.5.5 ("
                + Build.MODEL + " / Android " + Build.VERSION.RELEASE + ")";
    }

    @Override
    public void pause() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        // Stops first, then detaches views before releasing the player. Media and LibVLC are
        // released after the player that uses them. A source still queued for a rebuild is dropped.
        this.pendingSource = null;
        this.stop();
        if (this.mediaPlayer != null) {
            IVLCVout vout = this.mediaPlayer.getVLCVout();
            if (vout.areViewsAttached()) {
                vout.detachViews();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.media != null) {
            this.media.release();
            this.media = null;
        }
        if (this.libVlc != null) {
            this.libVlc.release();
            this.libVlc = null;
        }
        // Cleared so the next prepare or play rebuilds LibVLC.
        this.builtForLive = null;
    }

    @Override
    public void resume() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.play();
        }
    }

    @Override
    public void stop() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            this.mediaPlayer.stop();
        }
    }
}
