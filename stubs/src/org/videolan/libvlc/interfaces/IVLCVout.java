/*
 * Stand-in for libVLC's video output interface (org.videolan.android:libvlc-all). libVLC's engine is
 * native code for Android that cannot load here; this stand-in keeps only what the app's VLC player
 * uses. Nothing is drawn: the stand-in's MediaPlayer decodes no video.
 */
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public interface IVLCVout {
    void setVideoView(SurfaceView videoSurfaceView);

    void addCallback(Callback callback);

    void attachViews();

    boolean areViewsAttached();

    void detachViews();

    void setWindowSize(int width, int height);

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }
}
