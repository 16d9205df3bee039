/*
 * Stand-in for libVLC's engine instance (org.videolan.android:libvlc-all). The real LibVLC loads
 * libVLC's native libraries, which are built for Android and cannot load here. This one only keeps
 * its options and the HTTP user agent, which the stand-in MediaPlayer sends when it opens a link.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final List<String> options;
    volatile String httpUserAgent;

    public LibVLC(Context context, List<String> options) {
        this.options = options != null ? new ArrayList<>(options) : new ArrayList<>();
    }

    public void setUserAgent(String name, String http) {
        this.httpUserAgent = http;
    }

    public void release() {
    }
}
