/*
 * Stand-in for libVLC's Media (org.videolan.android:libvlc-all). libVLC's engine is native code for
 * Android that cannot load here; this stand-in only holds the link that the stand-in MediaPlayer opens.
 */
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void release() {
    }
}
