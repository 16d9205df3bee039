package app.vlc;

import app.player.DispatchTask;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

/**
 * Runs one job chosen by mode. Mode 0 rebuilds the LibVLC of a VlcPlayer on whatever thread runs
 * this task.
 */
public final class PlayerTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final boolean live;

    public PlayerTask(Object owner, boolean live, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.live = live;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Rebuilds LibVLC with options matching the live setting
                VlcPlayer v = (VlcPlayer) this.owner;
                boolean z = this.live;
                if (v.libVlc != null) {
                    // The media player is created from this LibVLC, so it is released and cleared
                    // before the LibVLC it depends on.
                    MediaPlayer oldPlayer = v.mediaPlayer;
                    if (oldPlayer != null) {
                        oldPlayer.release();
                        v.mediaPlayer = null;
                    }
                    v.libVlc.release();
                    v.libVlc = null;
                }
                ArrayList<String> options = new ArrayList<>();
                options.add("--aout=opensles");
                options.add("--audio-time-stretch");
                options.add("-vvv");
                // Live sources get HTTP reconnect, no live caching and a 200 ms network cache.
                // Other sources keep the default caching.
                if (z) {
                    options.add("--http-reconnect");
                    options.add("--live-caching=0");
                    options.add("--network-caching=200");
                }
                v.libVlc = new LibVLC(v.activity, options);
                v.libVlc.setUserAgent(v.userAgent(), v.userAgent());
                v.mediaPlayer = new MediaPlayer(v.libVlc);
                v.mediaPlayer.setEventListener(new CallbackAdapter(v, 0));
                // Records which live setting this LibVLC was built for, so later prepare and play
                // calls can skip the rebuild. Set once the media player exists, which play then uses.
                v.builtForLive = z;
                v.handler.post(new DispatchTask(v, 4));
                return;
            }
        }
    }
}
