/*
 * Plays the backend's 5 s stream links through each engine in ENGINES, first on a bare player from
 * PlayerFactory and then inside the live and movie screens. The screens pick the engine from the
 * preferred_player preference. Events records each callback in order, and on playing also stores
 * the player's state and position. From these the tests check the order of events, the start
 * position, pause, seek, end, stop, errors and release. Two waits are used: idleUntil from
 * StandInBackend, and stepUntil, which moves the looper clock in 200 ms steps. After leaving a
 * screen, the tests check that its player reaches STATE_IDLE.
 */
package com.evdeto;

import static com.evdeto.StandInBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.media3.ui.AspectRatioFrameLayout;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.utils.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.player.DispatchTask;
import app.player.VideoPlayerAdapter;
import app.vlc.VlcPlayer;
import playback.PlayerListener;
import playback.MediaSource;
import playback.PlayerFactory;
import playback.TrackInfo;
import playback.VideoPlayer;

/**
 * Both engines, made by PlayerFactory, play stand-in stream links (5 s WAV tones), alone
 * and inside the live and movie screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Every test loops over both engines and puts the engine name in each assertion message, so a
     * failure shows which one broke.
     */
    private static final String[] ENGINES = {"exoplayer", "vlc"};

    @Rule
    public final StandInBackend backend = new StandInBackend();

    /** Records the events in order, with the player's state and position as each arrives. */
    static final class Events implements PlayerListener {
        /**
         * The name of every callback, in the order it arrived.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * Filled only while isPlaying() is true, so position events during pause or buffering are
         * left out.
         */
        final List<Long> positionsWhilePlaying = new ArrayList<>();
        final List<Long> positionsAtPlaying = new ArrayList<>();
        /**
         * Overwritten on each playing event; it holds the state at the latest one.
         */
        int stateAtPlaying;
        /**
         * Must be set before play(), since onPlaying and onPositionChanged read it; player() sets
         * it.
         */
        VideoPlayer player;
        /** Run when playing is first heard, as a user pressing a key at that moment. */
        Runnable atFirstPlaying = () -> { };

        public void onOpening() { heard.add("opening"); }
        public void onBuffering() { heard.add("buffering"); }
        public void onPaused() { heard.add("paused"); }
        public void onStopped() { heard.add("stopped"); }
        public void onEndReached() { heard.add("end"); }
        public void onError() { heard.add("error"); }

        public void onPlaying() {
            heard.add("playing");
            stateAtPlaying = player.getState();
            positionsAtPlaying.add(player.getCurrentPosition());
            // The size check runs the hook only for the first playing event, not for later
            // resumes.
            if (positionsAtPlaying.size() == 1) {
                atFirstPlaying.run();
            }
        }

        public void onPositionChanged() {
            heard.add("position");
            if (player.isPlaying()) {
                positionsWhilePlaying.add(player.getCurrentPosition());
            }
        }
    }

    /**
     * Builds the backend's link URL for a kind and id; id 9999 is used later for a link that
     * fails.
     */
    private String link(String kind, int id) {
        return backend.server.url() + "/android/" + kind + "?action=link&id=" + id;
    }

    /** A player from PlayerFactory on a bare screen whose SurfaceView sits in an AspectRatioFrameLayout. */
    private VideoPlayer player(String engine, Events events) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioFrameLayout frame = new AspectRatioFrameLayout(activity);
        frame.addView(new SurfaceView(activity));
        activity.setContentView(frame);
        VideoPlayer player = PlayerFactory.create(activity, engine);
        // Checks PlayerFactory's choice: "exoplayer" must give a VideoPlayerAdapter, and any other
        // class is taken as vlc.
        assertEquals(engine, player instanceof VideoPlayerAdapter ? "exoplayer" : "vlc");
        // The surface and the listener are attached before any play(); events.player is set in the
        // same step.
        player.setSurface((SurfaceView) frame.getChildAt(0));
        player.setListener(events);
        events.player = player;
        return player;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, String engine) {
        // Written before the screen is built, so the screen picks this engine during creation.
        PreferencesManager.get().putString("preferred_player", engine);
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /** The movie screen, its first movie's detail opened and its play button clicked. */
    private ActivityController<MoviePlayerActivity> playFirstMovie(String engine) {
        ActivityController<MoviePlayerActivity> controller = open(MoviePlayerActivity.class, engine);
        MoviePlayerActivity movies = controller.get();
        // Calls onMovieClick directly with category 11's first movie, bypassing the cards.
        assertTrue(idleUntil(() -> !movies.getMoviesForCategory(11).isEmpty()));
        movies.onMovieClick(movies.getMoviesForCategory(11).get(0));
        assertTrue(idleUntil(() -> movies.movieDetailVisible));
        movies.playMovieButton.performClick();
        return controller;
    }

    /** Leaves the screen: onStop hands its player to DispatchTask 8 on a new thread. */
    private static void leave(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        // 500 ms of looper time lets the release thread's posts back to the main thread run before
        // any check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Advances the clock by the Exo position ticker's period until the condition holds, at most 30 s (wall clock). */
    private static boolean stepUntil(BooleanSupplier condition) {
        // Each step moves the looper 200 ms, then sleeps 10 ms so the engine's own threads can
        // work. A 30 s wall-clock deadline bounds the loop, and the final check reports the
        // outcome.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    @Test
    public void playOpensThePlayerThenPlaysAndStartsOnceAtTheStartPosition() {
        backend.seedSession();
        for (String engine : ENGINES) {
            Events events = new Events();
            VideoPlayer player = player(engine, events);
            MediaSource source = new MediaSource(link("movie", 1101));
            // The player receives a new MediaSource built from source, so the 2000 ms start
            // position must carry over to it.
            source.startPosition = 2000;
            player.play(new MediaSource(source));

            assertTrue(engine, idleUntil(() -> events.heard.contains("end")));
            assertEquals(engine, "opening", events.heard.get(0));
            // Buffering must come before playing; the event list is added to the message for a
            // failure.
            assertTrue(engine + events.heard, events.heard.indexOf("playing") > events.heard.indexOf("buffering"));
            assertEquals(engine, VideoPlayer.STATE_PLAYING, events.stateAtPlaying);
            // The first playing event must already be at or after the start position.
            assertTrue(engine + events.positionsAtPlaying, events.positionsAtPlaying.get(0) >= 2000);
            assertEquals(engine, 5000, player.getDuration());
            // At the end ExoPlayer may report a few ms past the duration (its last render step).
            assertTrue(engine + player.getCurrentPosition(), player.getCurrentPosition() >= 5000);
            // Played again from the start: the start position is not applied a second time. Only
            // the VLC stand-in plays on the looper's clock; ExoPlayer may be at the end already.
            if (engine.equals("vlc")) {
                // The count of playing events before the replay marks where the new one will
                // appear.
                int played = events.positionsAtPlaying.size();
                player.seekTo(0);
                player.resume();
                assertTrue(engine, idleUntil(() -> events.positionsAtPlaying.size() > played));
                // The replay's first position is under 2000, so the start position was applied
                // only once.
                assertTrue(engine + events.positionsAtPlaying, events.positionsAtPlaying.get(played) < 2000);
            }
            // Released before the screens open, so the bare player is done with before the next
            // step.
            player.release();

            ActivityController<LivePlayerActivity> live = open(LivePlayerActivity.class, engine);
            // Playing shows the duration and hides the loading sign (ExoPlayer may buffer again at once)
            assertTrue(engine, idleUntil(() -> "00:05".equals(live.get().videoDuration.getText().toString())
                    && live.get().loadingProgress.getVisibility() == View.GONE));
            // leave() destroys the screen so the next one starts fresh.
            leave(live);

            ActivityController<MoviePlayerActivity> movie = playFirstMovie(engine);
            assertTrue(engine, idleUntil(() -> "00:05".equals(movie.get().controls.durationText.getText().toString())));
            leave(movie);
        }
    }

    @Test
    public void controlPausesSeeksStopsFailsAndReleasesOnABackgroundThread() throws Exception {
        backend.seedSession();
        // Catches exceptions thrown on any thread, including the release thread; the old handler
        // is put back after the loop.
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
        for (String engine : ENGINES) {
            Events events = new Events();
            VideoPlayer player = player(engine, events);
            // Pauses as soon as playing is first heard, as a user pressing a key at that moment
            // would.
            events.atFirstPlaying = player::pause;
            player.play(new MediaSource(link("movie", 1102)));
            assertTrue(engine, idleUntil(() -> events.heard.contains("paused")));
            assertFalse(engine, player.isPlaying());
            assertTrue(engine, player.isSeekable());
            // A seek while paused; one second of looper time lets it settle before the position is
            // read.
            player.seekTo(4000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(engine, 4000, player.getCurrentPosition());
            // ExoPlayer may have reached the end already before the pause: wait for a new end
            events.heard.clear();
            // Resuming from 4000 ms, so the end comes after about one second of the 5 s stream.
            player.resume();
            assertTrue(engine, idleUntil(() -> events.heard.contains("end")));
            assertEquals(engine, VideoPlayer.STATE_ENDED, player.getState());
            player.stop();
            assertTrue(engine, idleUntil(() -> events.heard.contains("stopped")));
            // No stream with id 9999 exists on the backend, so the player must report an error.
            player.play(new MediaSource(link("movie", 9999)));
            assertTrue(engine, idleUntil(() -> events.heard.contains("error")));
            // Runs DispatchTask 8 on its own thread and joins it. Idling afterwards runs anything
            // it posted to the main thread, after which the player must be idle.
            Thread releasing = new Thread(new DispatchTask(player, 8));
            releasing.start();
            releasing.join();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(engine, VideoPlayer.STATE_IDLE, player.getState());

            // The live screen's keys, each pressed while the player is in the state it acts on.
            ActivityController<LivePlayerActivity> controller = open(LivePlayerActivity.class, engine);
            LivePlayerActivity live = controller.get();
            assertTrue(engine, idleUntil(() -> live.player != null && live.player.getState() == VideoPlayer.STATE_PLAYING));
            // onKeyDown is called directly; each key is checked against the state it should
            // produce.
            live.onKeyDown(KeyEvent.KEYCODE_MEDIA_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            assertEquals(engine, VideoPlayer.STATE_PAUSED, live.player.getState());
            live.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            assertTrue(engine, live.player.isPlaying());
            live.onKeyDown(KeyEvent.KEYCODE_MEDIA_STOP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
            assertFalse(engine, live.player.isPlaying());
            // Kept because leave() destroys the activity; the player's own state is checked after
            // that.
            VideoPlayer livePlayer = live.player;
            leave(controller);
            assertTrue(engine, idleUntil(() -> livePlayer.getState() == VideoPlayer.STATE_IDLE));

            ActivityController<MoviePlayerActivity> movie = playFirstMovie(engine);
            assertTrue(engine, idleUntil(() -> "00:05".equals(movie.get().controls.durationText.getText().toString())));
            VideoPlayer moviePlayer = movie.get().player;
            leave(movie);
            assertTrue(engine, idleUntil(() -> moviePlayer.getState() == VideoPlayer.STATE_IDLE));
        }
        Thread.setDefaultUncaughtExceptionHandler(before);
        // ExoPlayer throws if released off its application thread.
        assertNull(uncaught.get());
    }

    @Test
    public void progressReachesTheListenerAndTheScreensTimeWhilePlaying() {
        backend.seedSession();
        for (String engine : ENGINES) {
            Events events = new Events();
            VideoPlayer player = player(engine, events);
            player.play(new MediaSource(link("movie", 1103)));
            // stepUntil rather than idleUntil, so the clock moves in ticker periods and position
            // events arrive while playing.
            assertTrue(engine, stepUntil(() -> events.heard.contains("end")));
            assertFalse(engine + events.heard, events.positionsWhilePlaying.isEmpty());
            player.release();

            ActivityController<LivePlayerActivity> live = open(LivePlayerActivity.class, engine);
            // The screen's time label leaves "00:00" once progress reaches it.
            assertTrue(engine, stepUntil(() -> !"00:00".equals(live.get().videoCurrent.getText().toString())));
            leave(live);

        }
    }

    @Test
    public void pictureBindsTheSurfaceSizesToTheRatioAndReportsAnAudioOnlyStream() {
        backend.seedSession();
        for (String engine : ENGINES) {
            ActivityController<LivePlayerActivity> controller = open(LivePlayerActivity.class, engine);
            LivePlayerActivity live = controller.get();
            // The radio layout shows once the live channel is found to be audio-only.
            assertTrue(engine, stepUntil(() -> live.defaultRadioLayout.getVisibility() == View.VISIBLE));
            VideoPlayer player = live.player;
            assertTrue(engine, idleUntil(player::hasAudio));
            assertFalse(engine, player.hasVideo());
            TrackInfo track = player.getTrackInfo();
            // No video track: width + height is 0, and the resolution label stays empty.
            assertEquals(engine, 0, track.width + track.height);
            assertEquals(engine, "", live.videoResolution.getText().toString());
            if (player instanceof VlcPlayer) {
                // For VLC, the check is that the player's views are attached to its video output.
                assertTrue(((VlcPlayer) player).mediaPlayer.getVLCVout().areViewsAttached());
            } else {
                // For ExoPlayer, the surface holder must have callbacks registered.
                assertFalse(shadowOf(live.videoSurface).getFakeSurfaceHolder().getCallbacks().isEmpty());
                AspectRatioFrameLayout frame = (AspectRatioFrameLayout) live.videoSurface.getParent();
                String[] ratios = {"16:9", "4:3", "21:9", "Auto"};
                // Expected heights for a frame 1600 wide and 1200 high, both EXACTLY: 16:9 gives
                // 1600 × 9/16 = 900; 4:3 gives 1200; 21:9 gives 1600 × 9/21 ≈ 685; Auto keeps
                // 1200.
                int[] heights = {900, 1200, 685, 1200};
                for (int i = 0; i < ratios.length; i++) {
                    player.setAspectRatio(ratios[i]);
                    frame.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                    assertEquals(ratios[i], heights[i], frame.getMeasuredHeight());
                }
            }
            // Each engine's screen is left before the next engine's run.
            leave(controller);
        }
    }
}
