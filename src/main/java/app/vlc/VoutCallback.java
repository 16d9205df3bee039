/*
 * Sizes libVLC's video output to the player's SurfaceView whenever surfaces are created, reading
 * the view from the wrapped VlcPlayer.
 */
package app.vlc;

import android.view.View;

import org.videolan.libvlc.interfaces.IVLCVout;

public final class VoutCallback implements IVLCVout.Callback {
    public final VlcPlayer player;

    public VoutCallback(VlcPlayer player) {
        this.player = player;
    }

    @Override
    public final void onSurfacesCreated(IVLCVout vout) {
        View surfaceView = this.player.surfaceView;
        if (surfaceView != null) {
            int width = surfaceView.getWidth();
            int height = this.player.surfaceView.getHeight();
            // A view not yet laid out reports 0 by 0, so no window size is set then.
            if (width > 0 && height > 0) {
                vout.setWindowSize(width, height);
            }
        }
    }

    @Override
    public final void onSurfacesDestroyed(IVLCVout vout) {
    }
}
