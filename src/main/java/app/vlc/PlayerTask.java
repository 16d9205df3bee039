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
                VlcPlayer vlcPlayer = (VlcPlayer) this.owner;
                boolean live = this.live;
                if (vlcPlayer.libVlc != null) {
                    // The media player is created from this LibVLC, so it is released and cleared
                    // before the LibVLC it depends on.
                    MediaPlayer oldPlayer = vlcPlayer.mediaPlayer;
                    if (oldPlayer != null) {
                        oldPlayer.release();
                        vlcPlayer.mediaPlayer = null;
                    }
                    vlcPlayer.libVlc.release();
                    vlcPlayer.libVlc = null;
                }
                ArrayList<String> options = new ArrayList<>();
                options.add("--aout=opensles");
                options.add("--audio-time-stretch");
                options.add("-vvv");
                // Live sources get HTTP reconnect, no live caching and a 200 ms network cache.
                // Other sources keep the default caching.
                if (live) {
                    options.add("--http-reconnect");
                    options.add("--live-caching=0");
                    options.add("--network-caching=200");
                }
                vlcPlayer.libVlc = new LibVLC(vlcPlayer.activity, options);
                vlcPlayer.libVlc.setUserAgent(vlcPlayer.userAgent(), vlcPlayer.userAgent());
                vlcPlayer.mediaPlayer = new MediaPlayer(vlcPlayer.libVlc);
                vlcPlayer.mediaPlayer.setEventListener(new CallbackAdapter(vlcPlayer, 0));
                // Records which live setting this LibVLC was built for, so later prepare and play
                // calls can skip the rebuild. Set once the media player exists, which play then uses.
                vlcPlayer.builtForLive = live;
                vlcPlayer.handler.post(new DispatchTask(vlcPlayer, 4));
                return;
            }
        }
    }
}
