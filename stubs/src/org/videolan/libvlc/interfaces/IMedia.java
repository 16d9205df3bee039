/*
 * Stand-in for libVLC's media interface (org.videolan.android:libvlc-all). libVLC's engine is native
 * code for Android that cannot load here; this stand-in keeps only what the app's VLC player uses.
 */
package org.videolan.libvlc.interfaces;

import android.net.Uri;

public interface IMedia {
    Uri getUri();

    void release();

    /** Player states, as MediaPlayer.getPlayerState() returns them. */
    final class State {
        public static final int NothingSpecial = 0;
        public static final int Opening = 1;
        public static final int Playing = 3;
        public static final int Paused = 4;
        public static final int Stopped = 5;
        public static final int Ended = 6;
        public static final int Error = 7;

        private State() {
        }
    }

    class VideoTrack {
        public final String codec;
        public final int width;
        public final int height;

        public VideoTrack(String codec, int width, int height) {
            this.codec = codec;
            this.width = width;
            this.height = height;
        }
    }
}
