package app.vlc;

import android.util.Log;

import androidx.media3.common.Metadata;

import app.ui.search.KeyNavigationListener;

import backend.HttpRequest;
import backend.TransportConfig;

import codec.Listener;
import codec.MimeTypes;
import codec.SampleInfo;

import collect.ArrayUtils;
import collect.ImmutableCollection;
import collect.ImmutableList;
import collect.ImmutableListFactory;
import collect.MetadataSink;
import collect.Preconditions;

import com.evdeto.domain.Result;
import com.evdeto.presentation.live.LivePresenter;
import com.evdeto.presentation.login.LoginPresenter;
import com.evdeto.presentation.movie.MoviePresenter;
import com.evdeto.presentation.series.SeriesPresenter;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
import com.bumptech.glide.e_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;

import common.MathUtils;
import common.MediaEventListener;
import common.ValueListener;

import core.MediaItem;
import core.MediaMetadata;
import core.Player;
import core.VolumeEvent;

import cue.Chunk;
import cue.ChunkQueue;
import cue.Packet;
import cue.PtsUtils;

import decoder.Decoder;
import decoder.Sample;

import engine.ComponentListener;
import engine.PlaybackCounters;

import extract.Clock;
import extract.Observer;

import function.Mapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonReader;

import network.HttpResponse;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

import playback.ChannelSelectionListener;

import selection.Callback;
import selection.TrackFormat;
import selection.TrackSelection;

import source.LoadEvent;
import source.VideoSize;

import stats.FormatSink;
import stats.MediaSink;
import stats.MediaSourceContext;

import text.Caption;

import transform.Handler2;

/**
 * One adapter for many callback interfaces. The kind picks the branch each method takes, and owner
 * is cast to the type that branch expects, so a kind paired with the wrong owner fails with
 * ClassCastException.
 */
public final class CallbackAdapter implements MediaPlayer.EventListener, Deferred.DeferredHandler, Continuation, Handler2,
        Result.Callback, MediaEventListener, Observer, KeyNavigationListener, Listener, Mapper, Callback, ValueListener {
    public final int kind;
    public final Object owner;

    /**
     * The context argument is not kept by any constructor.
     */
    public CallbackAdapter(MediaSourceContext context, Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Always kind 17. The value argument is dropped.
     */
    public CallbackAdapter(MediaSourceContext context, Object owner, long value) {
        this.kind = 17;
        this.owner = owner;
    }

    /**
     * Always kind 16. Only videoSize is kept as owner, which invoke case 16 reads dataType from.
     */
    public CallbackAdapter(MediaSourceContext context, LoadEvent loadEvent, VideoSize videoSize, IOException error, boolean canceled) {
        this.kind = 16;
        this.owner = videoSize;
    }

    public CallbackAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Builds one TrackFormat per index of mediaItem, so support needs at least mediaItem.length
     * entries. The array starts at 4 slots and grows when a fifth item arrives. No items gives an
     * empty list.
     */
    @Override
    public ImmutableList createTracks(int type, MediaItem mediaItem, int[] support) {
        ImmutableCollection empty = ImmutableListFactory.EMPTY;
        Preconditions.checkNonNegative(4, "initialCapacity");
        Object[] items = new Object[4];
        int count = 0;
        for (int index = 0; index < mediaItem.length; ++index) {
            int value = support[index];
            TrackFormat trackFormat = new TrackFormat(type, mediaItem, index, (TrackSelection) this.owner, value);
            ++count;
            if (items.length < count) {
                items = Arrays.copyOf(items, ArrayUtils.expandedCapacity(items.length, count));
            }
            items[count - 1] = trackFormat;
        }
        return ImmutableListFactory.fromArray(count, items);
    }

    @Override
    public Object apply(Object object) {
        switch (this.kind) {
            case 5: {
                return EventGDTLogger.a((EventGDTLogger) this.owner, (SessionEvent) object);
            }
            // Any kind other than 5 returns the sample unchanged.
            default: {
                Sample sample = (Sample) object;
                ((Decoder) this.owner).getClass();
                return sample;
            }
        }
    }

    @Override
    public boolean handleKey(int key) {
        // Kind 21 treats owner as LivePlayerActivity. Every other kind treats it as
        // SettingActivity.
        if (this.kind != 21) {
            SettingActivity settingActivity = (SettingActivity) this.owner;
            // Key code 22 moves focus to the account item and is consumed. All other keys are left
            // unhandled.
            if (key == 22) {
                settingActivity.accountItem.requestFocus();
                return true;
            }
            int flag = SettingActivity.NO_OP_FLAG;
            settingActivity.getClass();
            return false;
        }
        LivePlayerActivity livePlayerActivity = (LivePlayerActivity) this.owner;
        if (key == 22) {
            // Key code 22 only hides the navigation menu while playing. Otherwise the key is
            // passed on.
            if (livePlayerActivity.player.isPlaying()) {
                livePlayerActivity.navigationMenu.setVisibility(8);
                return true;
            }
            return false;
        }
        int flag = LivePlayerActivity.NO_OP_FLAG;
        livePlayerActivity.getClass();
        return false;
    }

    @Override
    public long timeToIndex(long time) {
        Clock clock = (Clock) this.owner;
        // Converts microseconds to a sample index and clamps it to the last sample. For example,
        // 2,000,000 us at 48000 Hz gives 96000.
        return MathUtils.clamp(time * clock.sampleRate / 1000000L, 0L, clock.sampleCount - 1L);
    }

    @Override
    public void onValue(Object object) {
        Packet packet = (Packet) object;
        switch (this.kind) {
            case 28: {
                ChunkQueue chunkQueue = (ChunkQueue) this.owner;
                chunkQueue.getClass();
                Chunk chunk = new Chunk(packet.timeUs, PtsUtils.build(packet.items, packet.durationUs));
                chunkQueue.chunks.add(chunk);
                long startTimeUs = chunkQueue.startTimeUs;
                // While startTimeUs holds this sentinel, every chunk is output. Otherwise only
                // chunks at or after startTimeUs are output, though all of them are still queued.
                if (startTimeUs == 0x8000000000000001L || packet.timeUs >= startTimeUs) {
                    chunkQueue.output(chunk);
                }
                return;
            }
            default: {
                ((MetadataSink) this.owner).write(packet);
            }
        }
    }

    @Override
    public int evaluate(Object object) {
        SampleInfo sampleInfo = (SampleInfo) object;
        sampleInfo.getClass();
        androidx.media3.common.b_2 format = (androidx.media3.common.b_2) this.owner;
        String formatMimeType = format.m;
        String mimeType = sampleInfo.mimeType;
        // Accepts the format's own mime type or its fallback type. It returns 1 only if the sample
        // also supports the format, otherwise 0.
        boolean mimeMatches = mimeType.equals(formatMimeType) || mimeType.equals(MimeTypes.fallbackMimeType(format));
        return mimeMatches && sampleInfo.supports(format, false) ? 1 : 0;
    }

    /**
     * Posts a gzipped JSON body. Failure to connect gives 500, and a failure while encoding or
     * writing gives 400. A 301, 302 or 307 returns the Location URL. Any other non-200 code
     * returns without reading the body. A 200 is parsed for delayMillis.
     */
    public HttpResponse send(Object object) throws IOException {
        HttpRequest httpRequest = (HttpRequest) object;
        URL url = httpRequest.url;
        String s = e_2.o("CctTransportBackend");
        if (Log.isLoggable(s, 4)) {
            Log.i(s, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) httpRequest.url.openConnection();
        TransportConfig transportConfig = (TransportConfig) this.owner;
        // 0x7530 is 30000 ms, a 30 second connect timeout. The read timeout comes from the config.
        connection.setConnectTimeout(0x7530);
        connection.setReadTimeout(transportConfig.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here, so the caller receives the Location and decides what to
        // do.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = httpRequest.apiKey;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try (OutputStream outputStream = connection.getOutputStream();
                OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            transportConfig.encoder.encode(httpRequest.body, new BufferedWriter(new OutputStreamWriter(gzipStream)));
        } catch (ConnectException | UnknownHostException e) {
            e_2.k("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            e_2.k("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResponse(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String s2 = e_2.o("CctTransportBackend");
        if (Log.isLoggable(s2, 4)) {
            Log.i(s2, String.format("Status Code: %d", responseCode));
        }
        e_2.i("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        e_2.i("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new HttpResponse(responseCode, new URL(location), 0L);
        }
        if (responseCode != 200) {
            return new HttpResponse(responseCode, null, 0L);
        }
        try (InputStream inputStream = connection.getInputStream();
                InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            long delayMillis = JsonReader.parse(new BufferedReader(new InputStreamReader(responseStream))).delayMillis;
            return new HttpResponse(responseCode, null, delayMillis);
        }
    }

    @Override
    public void handle(Provider provider) {
        // Kind 1 goes to the native component proxy. Every other kind goes to the remote config
        // proxy.
        switch (this.kind) {
            case 1: {
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.owner, provider);
                return;
            }
            default: {
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.owner, provider);
            }
        }
    }

    @Override
    public void invoke(Object object) {
        switch (this.kind) {
            case 7: {
                ((Player) object).onMediaMetadataChanged((MediaMetadata) this.owner);
                return;
            }
            case 8: {
                ((Player) object).onCaptions((Caption) this.owner);
                return;
            }
            case 9: {
                ((Player) object).onMediaMetadataChanged(((ComponentListener) this.owner).player.mediaMetadata);
                return;
            }
            case 10: {
                ((Player) object).onMetadata((Metadata) this.owner);
                return;
            }
            case 14: {
                ((FormatSink) (MediaSink) object).volumeEvent = (VolumeEvent) this.owner;
                return;
            }
            case 15: {
                FormatSink formatSink = (FormatSink) (MediaSink) object;
                PlaybackCounters counters = (PlaybackCounters) this.owner;
                // Adds to running totals, so the same counters delivered twice are counted twice.
                formatSink.totalDropped += counters.droppedCount;
                formatSink.totalSkipped += counters.skippedCount;
                return;
            }
            case 16: {
                FormatSink formatSink = (FormatSink) (MediaSink) object;
                formatSink.getClass();
                formatSink.loadDataType = ((VideoSize) this.owner).dataType;
                return;
            }
            default: {
                ((MediaSink) object).getClass();
            }
        }
    }

    @Override
    public void onEvent(AbstractVLCEvent event) {
        VlcPlayer vlcPlayer;
        ChannelSelectionListener listener;
        Object owner = this.owner;
        AbstractVLCEvent playerEvent = (MediaPlayer.Event) event;
        // Each handled event type forwards to the listener only if one is set. Unlisted types are
        // ignored.
        switch (playerEvent.type) {
            case 258: {
                listener = ((VlcPlayer) owner).listener;
                if (listener != null) {
                    listener.onOpening();
                }
                return;
            }
            case 259: {
                vlcPlayer = (VlcPlayer) owner;
                listener = vlcPlayer.listener;
                if (listener != null) {
                    listener.onBuffering();
                }
                return;
            }
            case 260: {
                vlcPlayer = (VlcPlayer) owner;
                // Apply the pending start position once playback begins
                if (vlcPlayer.startTime > 0L && vlcPlayer.mediaPlayer.isSeekable()) {
                    vlcPlayer.mediaPlayer.setTime(vlcPlayer.startTime);
                    // Cleared after use so later Playing events, such as after a pause, do not
                    // seek back again. If the media is not seekable the value stays, and the next
                    // Playing event tries again.
                    vlcPlayer.startTime = 0L;
                }
                listener = vlcPlayer.listener;
                if (listener != null) {
                    listener.onPlaying();
                }
                return;
            }
            case 261: {
                listener = ((VlcPlayer) owner).listener;
                if (listener != null) {
                    listener.onPaused();
                }
                return;
            }
            default: {
                switch (playerEvent.type) {
                    case 262: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onStopped();
                        }
                        // Leaves both switches, the same as a return.
                        break;
                    }
                    default: {
                        return;
                    }
                    case 265: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onEndReached();
                        }
                        return;
                    }
                    case 266: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                    case 268: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onPositionChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Result result) {
        switch (this.kind) {
            case 6: {
                LivePresenter.onCategoriesResult((LivePresenter) this.owner, result);
                return;
            }
            case 13: {
                LoginPresenter.onLoginResult((LoginPresenter) this.owner, result);
                return;
            }
            case 18: {
                MoviePresenter.onCategoriesResult((MoviePresenter) this.owner, result);
                return;
            }
            // Any kind other than 6, 13 or 18 is treated as the series presenter.
            default: {
                SeriesPresenter.onCategoriesResult((SeriesPresenter) this.owner, result);
            }
        }
    }

    @Override
    public Object then(Task task) {
        // Kind 3 expects a SessionReportingCoordinator owner. Every other kind expects a
        // CountDownLatch.
        return this.kind == 3 ? SessionReportingCoordinator.b((SessionReportingCoordinator) this.owner, task) : Utils.b((CountDownLatch) this.owner, task);
    }
}
