package app.player;

import a1.c0_2;
import a1.l0;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.AspectRatioFrameLayout;

import e1.b0;
import e1.b1_2;
import e1.d0_2;
import e1.e0_2;
import e1.e1_2;
import e1.g1_2;
import e1.h0_2;
import e1.z0_2;

import h6.g0_2;

import i1.t_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import playback.ChannelSelectionListener;
import playback.MediaSource;
import playback.TrackInfo;
import playback.VideoPlayer;

import r1.a0_2;
import r1.a1_2;

import s7.i_2;

import x0.i0_2;
import x0.j0_2;
import x0.k0_2;
import x0.o_2;
import x0.q_2;
import x0.r_2;
import x0.s_2;
import x0.v_2;
import x0.x_2;

import x1.n_2;

public final class VideoPlayerAdapter implements VideoPlayer {
    public final Activity activity;
    public e0_2 player;
    public SurfaceView surfaceView;
    public AspectRatioFrameLayout aspectRatioLayout;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public long startPositionMs = 0;

    public ChannelSelectionListener listener;

    public final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every 1000 ms until release() removes it, and never stops on its
            // own.
            handler.postDelayed(this, 1000);
        }
    };

    public VideoPlayerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void createPlayer() {
        // Repeated calls keep the first player, so the event listener is registered exactly once.
        if (player != null) return;

        e1.q_2 builder = new e1.q_2(activity);
        // The builder flag is checked and then set, so this builder is consumed at most once.
        a1.a_2.i(!builder.q);
        builder.q = true;

        e0_2 created = player = new e0_2(builder);

        created.l.a(new PlayerEventListener(this));
    }

    @Override
    public void setVideoView(SurfaceView view) {
        this.surfaceView = view;

        // The layout is remembered only for an AspectRatioFrameLayout parent. Otherwise the
        // aspect-ratio methods do nothing.
        if (view.getParent() instanceof AspectRatioFrameLayout) {
            aspectRatioLayout = (AspectRatioFrameLayout) view.getParent();
        }

        createPlayer();
        player.F();
        // There are three kinds of view: n_2, spherical GL, and a plain SurfaceView fed through
        // its holder.
        if (view instanceof n_2) {
            player.w();
            player.A(view);
            player.y(view.getHolder());
        } else {
            b0 surfaceListener = player.v;
            if (view instanceof SphericalGLSurfaceView) {
                player.w();
                player.Q = (SphericalGLSurfaceView) view;
                // Hands the spherical view to the player as message type 10000
                e1_2 message = player.f(player.w);
                // The message's g flag is checked before each field write.
                a1.a_2.i(!message.g);
                message.d = 10000;
                SphericalGLSurfaceView sphericalView = player.Q;
                a1.a_2.i(!message.g);
                message.e = sphericalView;
                message.c();
                player.Q.h.add(surfaceListener);
                player.A(player.Q.o);
                player.y(view.getHolder());
            } else {
                SurfaceHolder holder = view.getHolder();
                player.F();
                // With no holder, the player gets a null surface and a 0x0 size.
                if (holder == null) {
                    player.F();
                    player.w();
                    player.A(null);
                    player.u(0, 0);
                } else {
                    player.w();
                    player.R = true;
                    player.P = holder;
                    holder.addCallback(surfaceListener);
                    Surface surface = holder.getSurface();
                    // The frame size is passed only for a valid surface. An invalid or absent one
                    // is reported as null with 0x0.
                    if (surface != null && surface.isValid()) {
                        player.A(surface);
                        Rect surfaceFrame = holder.getSurfaceFrame();
                        player.u(surfaceFrame.width(), surfaceFrame.height());
                    } else {
                        player.A(null);
                        player.u(0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void setDataSource(MediaSource source) {
        createPlayer();

        // The start position is stored before the uri is parsed, so a bad uri still leaves it
        // updated.
        startPositionMs = source.startPositionMs;

        Uri realUri = Uri.parse(source.uri);

        // All values except the uri are the defaults or empties, and the media id is the empty
        // string.
        int defaultValue = v_2.g;
        o_2 clippingBuilder = new o_2();
        g0_2 emptyIterator = h6.i0_2.i;
        h6.b1_2 emptyItems = h6.b1_2.l;
        List emptyList = Collections.emptyList();
        h6.b1_2 emptyImmutableList = h6.b1_2.l;
        t_2 liveBuilder = new t_2();
        x0.t_2 requestMetadata = x0.t_2.a;
        s_2 localConfiguration = realUri != null
                ? new s_2(realUri, null, null, emptyList, emptyImmutableList, -9223372036854775807L)
                : null;
        v_2 mediaItem = new v_2("", new q_2(clippingBuilder), localConfiguration,
                new r_2(liveBuilder), x_2.y, requestMetadata);

        h6.b1_2 mediaItems = h6.i0_2.u(mediaItem);
        player.F();
        ArrayList mediaSources = new ArrayList<>();
        for (int index = 0; index < mediaItems.k; index++) {
            v_2 item = (v_2) mediaItems.get(index);
            mediaSources.add(player.q.c(item));
        }
        player.F();
        player.n(player.c0);
        player.k();
        player.C++;

        // Drops the current playlist and removes its entries from the shuffle order
        ArrayList holders = player.o;
        if (!holders.isEmpty()) {
            int size = holders.size();
            // Removes from the end so the remaining indices never shift while the loop runs.
            for (int index = size - 1; index >= 0; index--) {
                holders.remove(index);
            }
            a1_2 shuffleOrder = player.G;
            int[] shuffled = shuffleOrder.b;
            // The old entries were indices 0..size-1. These are dropped and later values shift
            // down by size, while negative values are kept. Example: with size 2, {2,0,3,1}
            // becomes {0,1}.
            int[] remaining = new int[shuffled.length - size];
            int removedCount = 0;
            for (int position = 0; position < shuffled.length; position++) {
                int value = shuffled[position];
                if (value >= 0 && value < size) {
                    removedCount++;
                } else {
                    int target = position - removedCount;
                    if (value >= 0) {
                        value -= size;
                    }
                    remaining[target] = value;
                }
            }
            // The new order gets a fresh Random seeded from the old one, so the shuffle sequence
            // continues deterministically.
            player.G = new a1_2(remaining, new Random(shuffleOrder.a.nextLong()));
        }

        ArrayList newHolders = new ArrayList<>();
        for (int index = 0; index < mediaSources.size(); index++) {
            z0_2 holder = new z0_2((r1.a_2) mediaSources.get(index), player.p);
            newHolders.add(holder);
            // New entries are inserted from index 0, so the playlist holds only this source's
            // items in their original order.
            holders.add(index, new d0_2(holder.b, holder.a));
        }
        player.G = player.G.a(newHolders.size());
        g1_2 playlist = new g1_2(holders, player.G);
        boolean playlistEmpty = playlist.p();
        int windowCount = playlist.d;
        // Throws only for a non-empty playlist whose count is -1 or below.
        if (!playlistEmpty && -1 >= windowCount) {
            throw new i_2();
        }
        int firstIndex = playlist.a(false);
        b1_2 maskedInfo = player.s(player.c0, playlist,
                player.t(playlist, firstIndex, -9223372036854775807L));
        int state = maskedInfo.e;
        // State stays unchanged when no first index exists or the state is 1. Otherwise it becomes
        // 2 if the index lies inside a non-empty playlist, and 4 if not.
        if (firstIndex != -1 && state != 1) {
            if (!playlist.p() && firstIndex < windowCount) {
                state = 2;
            } else {
                state = 4;
            }
        }
        b1_2 newInfo = maskedInfo.f(state);
        long startPositionUs = l0.N(-9223372036854775807L);
        a1_2 currentShuffleOrder = player.G;
        player.k.o.a(17, new h0_2(newHolders, currentShuffleOrder, firstIndex, startPositionUs)).b();
        boolean periodChanged = !player.c0.b.a.equals(newInfo.b.a) && !player.c0.a.p();
        long positionUs = player.l(newInfo);
        player.D(newInfo, 0, periodChanged, 4, positionUs, -1, false);

        // Prepares the player
        e0_2 preparing = player;
        preparing.F();
        boolean playWhenReady = preparing.o();
        int focusResult = preparing.y.c(2, playWhenReady);
        // A focus result of -1 selects 2 as the second argument, and any other result selects 1.
        preparing.C(focusResult, focusResult == -1 ? 2 : 1, playWhenReady);
        b1_2 currentInfo = preparing.c0;
        // Only state 1 is moved here: to 4 for an empty timeline, otherwise to 2.
        if (currentInfo.e == 1) {
            b1_2 clearedInfo = currentInfo.e(null);
            b1_2 preparedInfo = clearedInfo.f(clearedInfo.a.p() ? 4 : 2);
            preparing.C++;
            c0_2 internalHandler = preparing.k.o;
            a1.b0 prepareMessage = c0_2.b();
            prepareMessage.a = internalHandler.a.obtainMessage(29);
            prepareMessage.b();
            preparing.D(preparedInfo, 1, false, 5, -9223372036854775807L, -1, false);
        }

        // This is the same call resume() makes, so a newly set source starts without a separate
        // resume.
        player.z(true);
    }

    @Override
    public void seekTo(long timeMs) {
        if (player != null) player.d(player.j(), timeMs, false);
    }

    @Override
    public void pause() {
        if (player != null) player.z(false);
    }

    @Override
    public void resume() {
        if (player != null) player.z(true);
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when no player exists.
        return player != null ? player.k() : 0;
    }

    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        player.F();
        long duration;
        if (player.r()) {
            // Duration of the ad that is playing
            b1_2 playbackInfo = player.c0;
            a0_2 periodId = playbackInfo.b;
            Object periodUid = periodId.a;
            k0_2 timeline = playbackInfo.a;
            i0_2 period = player.n;
            timeline.g(periodUid, period);
            duration = l0.a0(period.a(periodId.b, periodId.c));
        } else {
            k0_2 timeline = player.m();
            if (timeline.p()) {
                duration = -9223372036854775807L;
            } else {
                duration = l0.a0(timeline.m(player.j(), (j0_2) player.a, 0L).m);
            }
        }
        // -9223372036854775807L marks an unknown duration
        return duration != -9223372036854775807L ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.b();
    }

    @Override
    public boolean isPlayable() {
        return player != null && player.a();
    }

    @Override
    public void setAspectRatio(String aspect) {
        if (aspectRatioLayout == null) {
            return;
        }

        // Null, "Auto", and any unrecognised string all fit the video with ratio 0.
        if (aspect == null || "Auto".equals(aspect)) {
            aspectRatioLayout.b(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            aspectRatioLayout.a(0);
            return;
        }

        switch (aspect) {
            case "16:9":
                aspectRatioLayout.b(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // The fixed-width ratio is width over height, e.g. 16/9 ≈ 1.778.
                aspectRatioLayout.a(16f / 9f);
                break;
            case "4:3":
                aspectRatioLayout.b(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                aspectRatioLayout.a(4f / 3f);
                break;
            case "21:9":
                aspectRatioLayout.b(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                aspectRatioLayout.a(21f / 9f);
                break;
            default:
                aspectRatioLayout.b(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                aspectRatioLayout.a(0);
                break;
        }
    }

    @Override
    public void resetAspectRatio() {
        if (aspectRatioLayout == null) return;
        // Only the resize mode is restored, and the last ratio set stays in place.
        aspectRatioLayout.b(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    @Override
    public boolean hasAudioTrack() {
        if (player == null) {
            return false;
        }
        player.F();
        return player.L != null;
    }

    @Override
    public boolean hasVideoTrack() {
        if (player == null) {
            return false;
        }
        player.F();
        return player.K != null;
    }

    @Override
    public TrackInfo getVideoSize() {
        if (player == null) {
            return TrackInfo.EMPTY;
        }
        player.F();
        androidx.media3.common.b_2 fmt = player.K;
        if (fmt == null) {
            return TrackInfo.EMPTY;
        }
        // The "video/" prefix is stripped, e.g. "video/avc" becomes "avc".
        String codec = fmt.m != null ? fmt.m.replace("video/", "") : "";
        // A dimension of -1 is reported as 0.
        int width = fmt.s != -1 ? fmt.s : 0;
        int height = fmt.t != -1 ? fmt.t : 0;
        return new TrackInfo(width, height, codec);
    }

    @Override
    public int getState() {
        // With no player, the state is 1.
        if (player == null) return 1;

        // Maps the player's playback state onto the codes of VideoPlayer
        switch (player.p()) {
            case 2:
                // State 2 maps to 3 or 5 depending on o(). State 3 maps to 4 only when b() is
                // true, otherwise 5.
                return player.o() ? 3 : 5;
            case 3:
                return player.b() ? 4 : 5;
            case 4:
                return 7;
            case 1:
            default:
                return 1;
        }
    }

    @Override
    public void release() {
        // The updater is removed before the null check, so it stops even when no player exists.
        handler.removeCallbacks(positionUpdater);
        if (player == null) return;

        e0_2 localPlayer = player;
        // The field is cleared first so other methods see no player at once, and the release call
        // runs on the main looper.
        player = null;

        if (Looper.myLooper() == Looper.getMainLooper()) {
            localPlayer.v();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    localPlayer.v();
                }
            });
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.F();
            player.y.c(1, player.o());
            player.B(null);
            h6.b1_2 emptyItems = h6.b1_2.l;
            long lastPosition = player.c0.s;
            new z0.c_2(emptyItems);
            ChannelSelectionListener current = listener;
            // The listener is notified only when a player existed.
            if (current != null) {
                current.onStopped();
            }
        }
    }

    @Override
    public void setListener(ChannelSelectionListener listener) {
        this.listener = listener;
    }
}
