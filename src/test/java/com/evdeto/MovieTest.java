/*
 * Drives the movie screen end to end under Robolectric, against the StandInBackend rule's data and
 * on the VLC player. start() seeds a session and marks the device as leanback. It then builds
 * MoviePlayerActivity and returns only once both category rows show their cards. The helpers row,
 * cards and card reach into the category list's view holders to find each row's inner
 * RecyclerView. key sends a down/up pair through dispatchKeyEvent, so the activity's own key
 * handling runs. Preferences written before start() shape the screen a test opens: titles, aspect
 * and saved positions.
 */
package com.evdeto;

import static com.evdeto.StandInBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.utils.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import app.vlc.VlcPlayer;

/**
 * The movies screen, started from its Intent behind a seeded session, against the stand-in
 * backend (categories 11: 1101-1103 and 12: 1201-1202); playback on the VLC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MovieTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Set by start() so a test can drive the rest of the lifecycle (pause, stop, destroy) itself.
     */
    private ActivityController<MoviePlayerActivity> screen;

    private MoviePlayerActivity start() {
        backend.seedSession();
        // The leanback feature is set before the activity is created, so any check made during
        // creation already sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        screen = Robolectric.buildActivity(MoviePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoviePlayerActivity.class)).setup();
        MoviePlayerActivity a = screen.get();
        // The rows' movies arrive on a still clock, before the start-up focus (500 ms on) is due
        long deadline = System.currentTimeMillis() + 30_000;
        // idle() runs only the tasks already due and never moves the clock. The 5 ms park gives
        // the loading threads time to post back. The loop ends once the first two categories each
        // hold movies, or after 30 s of wall time. On a timeout, the assertion below fails.
        while ((a.categories.size() < 2 || a.categories.get(0).movies.isEmpty()
                || a.categories.get(1).movies.isEmpty()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
        // Having the data is not enough: the rows must be laid out as views, with 3 cards for
        // category 11 and 2 for category 12.
        assertTrue("rows filled", idleUntil(() -> cards(a, 0) == 3 && cards(a, 1) == 2));
        return a;
    }

    /**
     * Returns null while the category's holder is not bound, for example before layout; card()
     * assumes it is bound.
     */
    private static RecyclerView row(MoviePlayerActivity a, int index) {
        RecyclerView.ViewHolder holder = a.categoryList.findViewHolderForAdapterPosition(index);
        return holder == null ? null : holder.itemView.findViewById(R.id.movies_list);
    }

    private static int cards(MoviePlayerActivity a, int index) {
        RecyclerView row = row(a, index);
        // A row that is bound but hidden counts as 0. This is how the search test sees category 12
        // filtered out.
        return row == null || row.getVisibility() != View.VISIBLE ? 0 : row.getChildCount();
    }

    private static View card(MoviePlayerActivity a, int index, int position) {
        // position is a child index among the laid-out cards, not an adapter position; the two
        // match only while every card is on screen.
        return row(a, index).getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends the whole press, so handling on either ACTION_DOWN or ACTION_UP runs, as it would for
     * a remote key.
     */
    private static void key(MoviePlayerActivity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void browseFillsTheRowsAndPreviewsTheFocusedMovie() {
        // Written before start() so the screen reads it when built: the card's title overlay is
        // then expected GONE, while its name field still holds the movie name.
        PreferencesManager.get().putBoolean("show_titles", false);
        MoviePlayerActivity a = start();

        // Row 0 is category 11, and child 1 is its second card.
        View card = card(a, 0, 1);
        assertEquals("Silent Ridge", text(card, R.id.name));
        assertEquals(View.GONE, card.findViewById(R.id.movie_title).getVisibility());
        assertEquals("The Long Orchard", text(card(a, 1, 1), R.id.name));

        // the screen starts on the first card, then focus moves to the second
        assertTrue(idleUntil(() -> a.movieName.getText().toString().equals("The Copper Compass")));
        // Focusing a card changes the preview; the drawable check also waits for that movie's
        // poster to load.
        card.requestFocus();
        assertTrue(idleUntil(() -> a.movieName.getText().toString().equals("Silent Ridge")
                && a.movieBrowseImage.getDrawable() != null));
        assertEquals("Paul Okonde", a.movieDirector.getText().toString());
        assertEquals("2019", a.movieDate.getText().toString());
        assertEquals(2, a.movieGenreBadges.getChildCount());

        // Nothing is idled after the click, so the detail must open and fill its name within the
        // click itself.
        a.watchMovieButton.performClick();
        assertTrue(a.movieDetailVisible);
        assertEquals("Silent Ridge", a.detailName.getText().toString());
    }

    @Test
    public void detailShowsTheMovieAndItsSimilarMovies() {
        MoviePlayerActivity a = start();
        // The click opens the detail at once, but the rating, the image and the two similar movies
        // arrive later, hence the wait.
        card(a, 0, 1).performClick();

        assertTrue(idleUntil(() -> a.detailRate.getText().toString().equals("6.8/10")
                && a.detailImage.getDrawable() != null && a.similarMoviesList.getChildCount() == 2));
        assertEquals(View.VISIBLE, a.movieDetailOverlay.getVisibility());
        assertEquals("Silent Ridge", a.detailName.getText().toString());
        assertEquals("2019", a.detailDate.getText().toString());
        assertEquals("Lena Brask, Ivo Sandt", a.detailActors.getText().toString());
        assertEquals("Paul Okonde", a.detailDirector.getText().toString());
        assertEquals("Two climbers wait out a storm below an unnamed summit.", a.detailDesc.getText().toString());
        assertEquals(2, a.detailGenreBadges.getChildCount());
        assertEquals(View.GONE, a.detailOnmLayout.getVisibility());
        assertEquals("Paper Lanterns", text(a.similarMoviesList.getChildAt(1), R.id.name));

        // A similar movie replaces the detail in place; the director text changing is the sign
        // that the new movie has loaded.
        a.similarMoviesList.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> a.detailDirector.getText().toString().equals("Hana Morell")));
        assertEquals("Paper Lanterns", a.detailName.getText().toString());

        // BACK closes the detail within the key press and shows the category list again, with no
        // idling needed.
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.movieDetailVisible);
        assertEquals(View.GONE, a.movieDetailOverlay.getVisibility());
        assertEquals(View.VISIBLE, a.categoryListLayout.getVisibility());
    }

    @Test
    public void playActsThroughControlsAndKeysThenBackReturnsToTheDetail() {
        // Written before start(), so the player's first label shows this aspect.
        PreferencesManager.get().putString("aspect", "4:3");
        MoviePlayerActivity a = start();
        // Card 0 of row 0 is movie 1101, which has no saved position, so only Play is offered.
        card(a, 0, 0).performClick();
        assertTrue(idleUntil(() -> a.movieDetailVisible));
        assertEquals(View.GONE, a.resumeMovieButton.getVisibility());

        a.playMovieButton.performClick();
        assertTrue(idleUntil(() -> a.player.isPlaying() && a.controls.durationSeconds == 5));
        // The stream comes from the backend's link action for the clicked movie's id.
        assertTrue(((VlcPlayer) a.player).media.getUri().toString().contains("/android/movie?action=link&id=1101&"));
        assertEquals("Standard 4:3", a.controls.subtitleText.getText().toString());
        assertEquals(View.VISIBLE, a.playerControls.getVisibility());

        // the controls: pause, drag the seek bar to 60 %, back 10 s; then they hide by themselves
        a.findViewById(R.id.btnPlay).performClick();
        assertTrue(idleUntil(() -> a.player.getState() == 5));
        SeekBar bar = a.findViewById(R.id.sbPlayerProgress);
        // Calls the listener directly with fromUser true, as a drag would. Progress is a share of
        // the duration: 60 of 5000 ms gives 3000.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
        assertEquals(3000, a.player.getCurrentPosition());
        // The button steps back 10 s and stops at the start: 3000 − 10000 gives 0, not a negative
        // position.
        a.findViewById(R.id.btnPrev).performClick();
        assertEquals(0, a.player.getCurrentPosition());
        assertTrue(idleUntil(() -> a.playerControls.getVisibility() == View.GONE));

        // the remote's keys go through the key handler
        key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // PLAY_PAUSE resumes from 0; a position past 1 s shows that playback is running again.
        assertTrue(idleUntil(() -> a.player.getCurrentPosition() > 1000));
        // The zoom key moves on from the 4:3 mode to the next one, and the label changes within
        // the key press.
        key(a, KeyEvent.KEYCODE_TV_ZOOM_MODE);
        assertEquals("Full Screen 16:9", a.controls.subtitleText.getText().toString());

        // BACK stops, saves the replay list and returns to the detail
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.player.isPlaying());
        assertTrue(a.movieDetailVisible);
        assertEquals(View.VISIBLE, a.moviesContainer.getVisibility());
        // The replay list is stored as JSON under "replay_vod" and must hold the played movie's
        // id.
        assertTrue(PreferencesManager.get().getString("replay_vod", "").contains("\"id\":1101"));
    }

    @Test
    public void resumePlaysFromTheSavedPositionTheEndClearsItAndBackPastTheFirstMinuteSavesIt() {
        // 40 s saved for movie 1101 before start(), so its detail offers Resume in place of Play.
        PreferencesManager.get().saveMoviePosition(1101, 40_000);
        MoviePlayerActivity a = start();
        card(a, 0, 0).performClick();
        assertTrue(idleUntil(() -> a.movieDetailVisible));
        assertEquals(View.VISIBLE, a.resumeMovieButton.getVisibility());
        assertEquals(View.GONE, a.playMovieButton.getVisibility());

        a.resumeMovieButton.performClick();
        // 40 s is past the 5 s stream's end: it starts there, ends, and its position is cleared
        assertTrue(idleUntil(() -> a.controls.durationSeconds == 5));
        // The start position is held at the stream's end: 40000 ms becomes 5000.
        assertEquals(5000, a.player.getCurrentPosition());
        assertTrue(idleUntil(() -> PreferencesManager.get().getMoviePosition(1101) == 0 && a.movieDetailVisible));
        assertEquals(View.VISIBLE, a.playMovieButton.getVisibility());

        // The three-minute movie played past the first minute: BACK saves the position, and
        // Resume plays on from it
        key(a, KeyEvent.KEYCODE_BACK);
        // BACK from the detail returns to the rows; the wait is for the second row's two cards to
        // be laid out again.
        assertTrue(idleUntil(() -> cards(a, 1) == 2));
        // Row 1, card 0 is movie 1201, whose stream lasts 180 s.
        card(a, 1, 0).performClick();
        assertTrue(idleUntil(() -> a.movieDetailVisible && a.detailName.getText().toString().equals("A Quiet Harbour")));
        a.playMovieButton.performClick();
        assertTrue(idleUntil(() -> a.player.isPlaying() && a.controls.durationSeconds == 180));
        // Moves the looper clock 70 s, past the first minute; the VLC player's position follows
        // that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        long position = a.player.getCurrentPosition();
        assertTrue(position > 60_000);
        key(a, KeyEvent.KEYCODE_BACK);
        // Exactly the position at the moment of BACK, so the save happens within the key press.
        assertEquals(position, PreferencesManager.get().getMoviePosition(1201));
        assertTrue(idleUntil(() -> a.movieDetailVisible && a.resumeMovieButton.getVisibility() == View.VISIBLE));
        a.resumeMovieButton.performClick();
        assertTrue(idleUntil(() -> a.player.isPlaying() && a.controls.durationSeconds == 180));
        // Resume starts at or after the saved position, not at 0.
        assertTrue(a.player.getCurrentPosition() >= position);
    }

    @Test
    public void searchFiltersTheRowsAndKeepsAHistory() {
        MoviePlayerActivity a = start();
        // The search layout opens within the click.
        a.navigationMenu.searchMenu.performClick();
        assertEquals(View.VISIBLE, a.tvSearchLayout.getVisibility());

        for (String k : new String[]{"L", "A", "N", "T"}) {
            // The keyboard's letter keys start at index 2 with 'A', so 'L' is 11 + 2 = 13.
            a.tvKeyboard.keyButtons[k.charAt(0) - 'A' + 2].performClick();
        }
        assertEquals("LANT", a.tvSearchText.getText().toString());
        a.tvSearchButton.performClick();
        // Only one movie in category 11 matches "LANT". The category 12 row is hidden, so cards()
        // gives 0 for it.
        assertTrue(idleUntil(() -> cards(a, 0) == 1));
        assertEquals(0, cards(a, 1));
        assertEquals("Paper Lanterns", text(card(a, 0, 0), R.id.name));
        assertEquals(View.VISIBLE, a.searchHistoryList.getVisibility());

        // a history entry searches again
        a.tvSearchText.setText("ORCHARD");
        a.tvSearchButton.performClick();
        assertTrue(idleUntil(() -> a.searchHistoryList.getChildCount() == 2));
        // Child 1 holding "LANT" shows that the newest entry comes first; clicking it runs that
        // search again and puts the text back.
        a.searchHistoryList.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> cards(a, 0) == 1 && a.tvSearchText.getText().toString().equals("LANT")));

        // delete one, then clear all after the dialog: DOWN from the search button reaches Clear
        // history, DOWN from there the first entry, and OK on it asks
        a.searchHistoryList.getChildAt(0).findViewById(R.id.search_history_delete).performClick();
        assertEquals(1, a.searchHistory.load().size());
        // focusSearch checks the focus order without moving focus; DOWN from the search button
        // lands on Clear history.
        assertSame(a.clearHistoryButton, a.tvSearchButton.focusSearch(View.FOCUS_DOWN));
        a.clearHistoryButton.requestFocus();
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(idleUntil(() -> a.searchHistoryList.getChildAt(0).hasFocus()));
        assertSame(a.clearHistoryButton, a.searchHistoryList.getChildAt(0).focusSearch(View.FOCUS_UP));
        a.clearHistoryButton.requestFocus();
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> a.searchHistory.load().isEmpty()));
        assertEquals(View.VISIBLE, a.emptyHistoryMessage.getVisibility());

        // LEFT from the first card leaves the results
        assertTrue(card(a, 0, 0).requestFocus());
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.GONE, a.tvSearchLayout.getVisibility());
        assertTrue(idleUntil(() -> cards(a, 0) == 3 && cards(a, 1) == 2));
    }

    @Test
    public void swipesDuringPlaybackChangeVolumeAndBrightness() {
        MoviePlayerActivity a = start();
        card(a, 0, 0).performClick();
        a.playMovieButton.performClick();
        assertTrue(idleUntil(() -> a.player.isPlaying()));
        // The decor view's size places the swipes: the right quarter for volume, the left quarter
        // for brightness.
        int width = a.getWindow().getDecorView().getWidth();
        int height = a.getWindow().getDecorView().getHeight();
        int volume = a.volumeBrightnessController.currentVolume;

        // Upward drag on the right side, from 60% to 10% of the height: the volume rises, and
        // after the lift the indicator is INVISIBLE.
        swipe(a, width * 3 / 4f, height * 0.6f, height * 0.1f);
        assertTrue(a.volumeBrightnessController.currentVolume > volume);
        assertEquals(View.INVISIBLE, a.volumeBrightnessOperation.getVisibility());

        // Downward drag on the left side: the brightness drops below 0.5, and the window's
        // screenBrightness must match the controller's value.
        swipe(a, width / 4f, height * 0.1f, height * 0.6f);
        assertTrue(a.volumeBrightnessController.brightness < 0.5f);
        assertEquals(a.volumeBrightnessController.brightness, a.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** Presses, drags (the level indicator shows) and lifts (it hides). */
    private static void swipe(MoviePlayerActivity a, float x, float fromY, float toY) {
        // A single timestamp anchors the gesture. Ten MOVE events follow, 20 ms apart, each one
        // tenth further; at i = 5, y is halfway. The UP comes at t + 220.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // Checked between the last move and the lift, while the gesture is still down.
        assertEquals(View.VISIBLE, a.volumeBrightnessOperation.getVisibility());
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void menuKeyFocusesTheMenuAndBackAsksToExitWhilePostersStillLoad() throws Exception {
        // Poster requests are held unanswered, so they are still pending when the screen closes.
        backend.holdImageLinks();
        MoviePlayerActivity a = start();
        assertTrue(idleUntil(() -> backend.heldImageLinks.get() > 0));
        // MENU moves focus into the navigation menu within the key press.
        key(a, KeyEvent.KEYCODE_MENU);
        assertTrue(a.navigationMenu.hasFocus());

        // BACK asks through a dialog rather than finishing at once; the screen finishes only after
        // the positive button.
        key(a, KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(a.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(a::isFinishing));

        // The posters arrive after the screen is gone: nothing is loaded into it
        screen.pause().stop().destroy();
        backend.releaseImageLinks();
        assertEquals(0, backend.heldImageLinks.get());
    }
}
