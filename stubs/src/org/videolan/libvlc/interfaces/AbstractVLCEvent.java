/*
 * Stand-in for libVLC's event base class (org.videolan.android:libvlc-all). libVLC's engine is native
 * code for Android that cannot load here; this stand-in keeps only what the app's VLC player uses.
 */
package org.videolan.libvlc.interfaces;

public abstract class AbstractVLCEvent {
    /** The event's kind, e.g. MediaPlayer.Event.Playing. */
    public final int type;

    protected AbstractVLCEvent(int type) {
        this.type = type;
    }

    public interface Listener<T extends AbstractVLCEvent> {
        void onEvent(T event);
    }
}
