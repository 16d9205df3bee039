/*
 * Stand-in for libVLC's MediaPlayer (org.videolan.android:libvlc-all). The real one drives libVLC's
 * native engine, which is built for Android and cannot load here. This one decodes and renders
 * nothing. It only lets the app's VLC player run: play() opens the media's link on a background
 * thread to learn whether it can be reached and how long it lasts (a WAV header tells), then a clock
 * stands for playback. It reports, on the main thread, the events the app listens to: Opening,
 * Buffering (while it reads the start of the media), Playing, Paused, Stopped, EndReached (once
 * the clock passes a known length), EncounteredError (a link that cannot be read) and
 * PositionChanged (while playing, and after a seek).
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event extends AbstractVLCEvent {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int PositionChanged = 268;

        protected Event(int type) {
            super(type);
        }
    }

    public interface EventListener extends AbstractVLCEvent.Listener<Event> {
    }

    /** How often PositionChanged is reported while playing. */
    private static final long TICK_MS = 250;
    /** How much of a media is read to learn its kind and length. */
    private static final int HEADER_BYTES = 1024;

    private final LibVLC libVlc;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput videoOutput = new VideoOutput();
    private final Runnable tick = this::onTick;

    private volatile EventListener listener;
    private IMedia media;
    private int state = IMedia.State.NothingSpecial;
    /** Raised by every open, setMedia, stop and release: what an older open learns is dropped. */
    private int generation;
    private long lengthMs = -1;
    private long positionMs;
    /** Uptime at which the clock last started, -1 while it stands. */
    private long clockStart = -1;
    private boolean hasAudio;
    private boolean hasVideo;

    public MediaPlayer(LibVLC libVlc) {
        this.libVlc = libVlc;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void setMedia(IMedia media) {
        generation++;
        stopClock();
        this.media = media;
        state = IMedia.State.NothingSpecial;
        positionMs = 0;
        lengthMs = -1;
        hasAudio = false;
        hasVideo = false;
    }

    public synchronized void play() {
        if (media == null) {
            return;
        }
        if (state == IMedia.State.Paused) {
            startClock();
            state = IMedia.State.Playing;
            post(Event.Playing);
        } else if (state != IMedia.State.Playing && state != IMedia.State.Opening) {
            open();
        }
    }

    public synchronized void pause() {
        if (state == IMedia.State.Playing) {
            stopClock();
            state = IMedia.State.Paused;
            post(Event.Paused);
        }
    }

    public synchronized void stop() {
        if (state == IMedia.State.NothingSpecial || state == IMedia.State.Stopped) {
            return;
        }
        generation++;
        stopClock();
        positionMs = 0;
        state = IMedia.State.Stopped;
        post(Event.Stopped);
    }

    public synchronized void release() {
        generation++;
        stopClock();
        listener = null;
        media = null;
        state = IMedia.State.NothingSpecial;
    }

    public synchronized boolean isPlaying() {
        return state == IMedia.State.Playing;
    }

    public synchronized int getPlayerState() {
        return state;
    }

    /** In ms; 0 while the length is not known. */
    public synchronized long getLength() {
        return Math.max(lengthMs, 0);
    }

    /** A media of known length can be seeked. */
    public synchronized boolean isSeekable() {
        return lengthMs > 0;
    }

    public synchronized long getTime() {
        return position();
    }

    public synchronized void setTime(long time) {
        if (media == null) {
            return;
        }
        positionMs = Math.max(0, lengthMs > 0 ? Math.min(time, lengthMs) : time);
        if (clockStart >= 0) {
            clockStart = SystemClock.uptimeMillis();
        }
        post(Event.PositionChanged);
    }

    public synchronized int getAudioTrack() {
        return hasAudio ? 1 : -1;
    }

    public synchronized int getVideoTrack() {
        return hasVideo ? 0 : -1;
    }

    /** Nothing is decoded, so no video size is known. */
    public IMedia.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    /** Nothing is drawn, so scale and aspect ratio change nothing. */
    public void setScale(float scale) {
    }

    public void setAspectRatio(String aspect) {
    }

    public IVLCVout getVLCVout() {
        return videoOutput;
    }

    // ---- the stand-in's playback: open on a background thread, then a clock ----

    private void open() {
        final int openGeneration = ++generation;
        final Uri uri = media.getUri();
        final String userAgent = libVlc != null ? libVlc.httpUserAgent : null;
        stopClock();
        positionMs = 0;
        lengthMs = -1;
        state = IMedia.State.Opening;
        post(Event.Opening);
        Thread reader = new Thread(() -> probe(openGeneration, uri, userAgent), "libvlc-stand-in");
        reader.setDaemon(true);
        reader.start();
    }

    /** Reads the start of the media, then reports Playing, or EncounteredError if it cannot be read. */
    private void probe(int openGeneration, Uri uri, String userAgent) {
        byte[] header = new byte[HEADER_BYTES];
        int read = 0;
        long totalLength = -1;
        String contentType = null;
        boolean failed = false;
        try {
            String scheme = uri != null ? uri.getScheme() : null;
            InputStream in;
            HttpURLConnection connection = null;
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                connection.setRequestProperty("Range", "bytes=0-" + (HEADER_BYTES - 1));
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
                contentType = connection.getContentType();
                totalLength = totalLength(connection, code);
                in = connection.getInputStream();
            } else if ("file".equalsIgnoreCase(scheme) || (scheme == null && uri != null && uri.getPath() != null)) {
                java.io.File file = new java.io.File(uri.getPath());
                totalLength = file.length();
                in = new FileInputStream(file);
            } else {
                throw new IOException("the stand-in cannot read " + uri);
            }
            synchronized (this) {
                if (openGeneration == generation) {
                    post(Event.Buffering);
                }
            }
            try {
                for (int n; read < HEADER_BYTES && (n = in.read(header, read, HEADER_BYTES - read)) > 0; ) {
                    read += n;
                }
            } finally {
                in.close();
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (IOException | RuntimeException e) {
            failed = true;
        }
        synchronized (this) {
            if (openGeneration != generation) {
                return;
            }
            if (failed) {
                state = IMedia.State.Error;
                post(Event.EncounteredError);
                return;
            }
            lengthMs = wavDurationMs(header, read, totalLength);
            hasAudio = lengthMs >= 0 || (contentType != null && contentType.startsWith("audio/"));
            hasVideo = contentType != null && contentType.startsWith("video/");
            state = IMedia.State.Playing;
            startClock();
            post(Event.Playing);
        }
    }

    /** The whole media's size in bytes: from Content-Range on a 206, else Content-Length; -1 if not told. */
    private static long totalLength(HttpURLConnection connection, int code) {
        String range = connection.getHeaderField("Content-Range");
        if (code == 206 && range != null && range.lastIndexOf('/') >= 0) {
            try {
                return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return code == 200 ? connection.getContentLengthLong() : -1;
    }

    /** The duration a RIFF/WAVE header gives (data size over byte rate), or -1. */
    static long wavDurationMs(byte[] h, int n, long totalLength) {
        if (n < 12 || !ascii(h, 0, "RIFF") || !ascii(h, 8, "WAVE")) {
            return -1;
        }
        long byteRate = -1;
        int at = 12;
        while (at + 8 <= n) {
            long size = le32(h, at + 4);
            if (ascii(h, at, "fmt ") && at + 20 <= n) {
                byteRate = le32(h, at + 16);
            } else if (ascii(h, at, "data")) {
                if (size == 0 || size == 0xFFFFFFFFL) {
                    // A streamed WAV leaves the size open: the rest of the body is the data.
                    size = totalLength > 0 ? totalLength - (at + 8) : -1;
                }
                return byteRate > 0 && size >= 0 ? size * 1000 / byteRate : -1;
            }
            long next = at + 8L + size + (size & 1);
            if (next > n) {
                break;
            }
            at = (int) next;
        }
        return -1;
    }

    private static boolean ascii(byte[] h, int at, String tag) {
        return new String(h, at, 4, StandardCharsets.US_ASCII).equals(tag);
    }

    private static long le32(byte[] h, int at) {
        return (h[at] & 0xFFL) | (h[at + 1] & 0xFFL) << 8 | (h[at + 2] & 0xFFL) << 16 | (h[at + 3] & 0xFFL) << 24;
    }

    private long position() {
        long position = clockStart >= 0 ? positionMs + SystemClock.uptimeMillis() - clockStart : positionMs;
        return lengthMs > 0 ? Math.min(position, lengthMs) : position;
    }

    private void startClock() {
        clockStart = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(tick);
        mainHandler.postDelayed(tick, TICK_MS);
    }

    private void stopClock() {
        positionMs = position();
        clockStart = -1;
        mainHandler.removeCallbacks(tick);
    }

    private synchronized void onTick() {
        if (state != IMedia.State.Playing) {
            return;
        }
        if (lengthMs > 0 && position() >= lengthMs) {
            stopClock();
            state = IMedia.State.Ended;
            post(Event.EndReached);
            return;
        }
        post(Event.PositionChanged);
        mainHandler.postDelayed(tick, TICK_MS);
    }

    /** Delivers the event on the main thread, to the listener set at that time. */
    private void post(int type) {
        mainHandler.post(() -> {
            EventListener current = listener;
            if (current != null) {
                current.onEvent(new Event(type));
            }
        });
    }

    /** The video output: keeps the view and tells its callbacks when views are attached or detached. */
    private static final class VideoOutput implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();
        private SurfaceView view;
        private boolean attached;

        @Override
        public synchronized void setVideoView(SurfaceView videoSurfaceView) {
            view = videoSurfaceView;
        }

        @Override
        public synchronized void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void attachViews() {
            List<Callback> toTell;
            synchronized (this) {
                if (attached || view == null) {
                    return;
                }
                attached = true;
                toTell = new ArrayList<>(callbacks);
            }
            for (Callback callback : toTell) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public synchronized boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void detachViews() {
            List<Callback> toTell;
            synchronized (this) {
                if (!attached) {
                    return;
                }
                attached = false;
                toTell = new ArrayList<>(callbacks);
            }
            for (Callback callback : toTell) {
                callback.onSurfacesDestroyed(this);
            }
        }

        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
