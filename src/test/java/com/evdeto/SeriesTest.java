/*
 * Robolectric tests drive SeriesPlayerActivity on a leanback device through browsing, the series
 * detail, playback, favourites, keyboard search with history, and touch gestures. Each test calls
 * start(), which seeds the session, builds the activity for one menu type, polls with idleUntil
 * until the first row and side panel are filled, then lets a delayed focus move land. Loading is
 * asynchronous, so almost every check waits with idleUntil instead of asserting straight away. The
 * press, item, rowNames, episodeIds and playing helpers read state back from the activity's public
 * fields. The screen field keeps the last controller so a test can drive the activity through
 * destroy.
 */
package com.evdeto;

import static com.evdeto.StandInBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.model.SeriesFav;
import com.evdeto.di.ServiceLocator;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.CategoryViewHolder;
import app.vlc.VlcPlayer;

/**
 * The series screen (SERIES, SERIES_AR, ANIME), started from its Intent on a TV-sized screen
 * behind a seeded session, against the stand-in backend; one test per job of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesTest {

    /**
     * A JUnit rule, so it wraps every test method; tests also call it directly to seed the session
     * and to hold image and detail responses.
     */
    @Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Set by start() and replaced on each call, so in the first test it ends up holding the last
     * menu type's controller.
     */
    private ActivityController<SeriesPlayerActivity> screen;

    /** The screen for one menu type, once its rows are in and the side panel holds the details. */
    private SeriesPlayerActivity start(String menuType) {
        // Seeded before the build, because setup() runs create, start and resume in one call, so
        // anything read at start must already be in place.
        backend.seedSession();
        // An Android TV device: the search uses the TV field and the on-screen keyboard
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesPlayerActivity.class)
                .putExtra("series_menu_type", menuType);
        screen = Robolectric.buildActivity(SeriesPlayerActivity.class, intent).setup();
        SeriesPlayerActivity activity = screen.get();
        // idleUntil returns whether the condition came true. Waiting on the description text as
        // well as the first row means the side panel already shows the first series.
        assertTrue(idleUntil(() -> activity.firstCategoryLoaded && activity.serieDescText.length() > 0));
        // onStart moves the focus to the rows 500 ms on; let it land now, not into a hidden list later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * Both DOWN and UP go through dispatchKeyEvent, since a handler may act on either. Idling
     * afterwards runs whatever the key posted, so the asserts that follow see its result.
     */
    private static void press(SeriesPlayerActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item view at a position of a list, once laid out. */
    private static View item(RecyclerView list, int position) {
        // A holder exists only after the RecyclerView has bound and laid out that position. If the
        // wait runs out, the next line throws NullPointerException rather than failing an assert.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowNames(SeriesPlayerActivity activity, int row) {
        List<String> names = new ArrayList<>();
        // Reads the inner list's adapter items, so the result reflects the search filter. The row
        // must already be laid out, because findViewHolderForAdapterPosition returns null
        // otherwise.
        for (Object serie : ((CategoryViewHolder) activity.categoryList.findViewHolderForAdapterPosition(row)).movieAdapter.items) {
            names.add(((Serie) serie).name);
        }
        return names;
    }

    private static List<Integer> episodeIds(SeriesPlayerActivity activity) {
        List<Integer> ids = new ArrayList<>();
        // Adapter order is kept, so comparing against a string such as [9001, 9002, 9003] checks
        // both which episodes are present and their order.
        for (Object e : activity.episodeAdapter.episodes) ids.add(((Episode) e).id);
        return ids;
    }

    /**
     * All three must hold: the asked-for episode is selected, the player runs, and the controls
     * know a positive duration, which means the media actually opened. isPlaying alone could pass
     * while an earlier episode is still selected.
     */
    private static boolean playing(SeriesPlayerActivity activity, int episodeId) {
        return activity.selectedEpisode.id == episodeId && activity.player.isPlaying()
                && activity.playerControlsView.durationSeconds > 0;
    }

    @Test
    public void browseShowsEachMenuTypesRowsWithTheirSeriesAndTheFirstSeriesDetails() {
        // Each case is the menu type, the expected categories as id:seriesCount in row order, and
        // the first series' name. For SERIES, category 21 has 2 series and category 22 has 1.
        String[][] cases = {{"SERIES", "[21:2, 22:1]", "Fogbound Street"}, {"SERIES_AR", "[31:1]", "Oasis Gate"},
                {"ANIME", "[41:1]", "Sky Pirates of Vell"}};
        for (String[] c : cases) {
            SeriesPlayerActivity activity = start(c[0]);
            List<String> rows = new ArrayList<>();
            // Category 23 has no series: its row goes away
            assertTrue(idleUntil(() -> {
                // Rebuilt on every poll because the categories keep changing while they load.
                // Entries kept from an earlier poll would be stale.
                rows.clear();
                for (SerieCategory cat : activity.categories) rows.add(cat.id + ":" + cat.series.size());
                // Compares the toString of the list, so an extra, missing or reordered row keeps
                // the wait going until it times out.
                return rows.toString().equals(c[1]);
            }));
            assertEquals(c[2], activity.serieNameText.getText().toString());
            assertEquals(View.VISIBLE, activity.serieInfoPanel.getVisibility());
        }
    }

    @Test
    public void detailShowsSeasonsAndTheirEpisodesAndBackClosesIt() {
        SeriesPlayerActivity activity = start("SERIES");
        // The outer item is the first category row, and its movies_list is that row's inner list
        // of series. Clicking position 0 opens the first series.
        item(item(activity.categoryList, 0).findViewById(R.id.movies_list), 0).performClick();
        // Waiting for 3 episodes as well as detailVisible ensures season 1's episodes have
        // arrived, not just the overlay.
        assertTrue(idleUntil(() -> activity.detailVisible && episodeIds(activity).size() == 3));
        assertEquals(View.VISIBLE, activity.serieDetailOverlay.getVisibility());
        assertEquals("Fogbound Street", activity.detailNameText.getText().toString());
        assertEquals(2, activity.seasonAdapter.getItemCount());
        assertEquals("[9001, 9002, 9003]", episodeIds(activity).toString());

        View secondTab = item(activity.seasonTabsList, 1);
        // Focus and then click, the way a remote reaches a tab and selects it. The click switches
        // the episode list to season 2.
        secondTab.requestFocus();
        secondTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[9004, 9005]", episodeIds(activity).toString());

        View firstEpisode = item(activity.episodeList, 0);
        firstEpisode.requestFocus();
        // UP goes to the episode view itself. Focus is expected on the selected second tab, not on
        // the first.
        firstEpisode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(idleUntil(() -> item(activity.seasonTabsList, 1).hasFocus()));

        // BACK closes only the detail overlay and brings back the category list. The activity
        // stays open.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.serieDetailOverlay.getVisibility());
        assertEquals(View.VISIBLE, activity.categoryListLayout.getVisibility());

        // Another focused serie fills the side panel, and Watch opens it
        item(item(activity.categoryList, 0).findViewById(R.id.movies_list), 1).requestFocus();
        assertTrue(idleUntil(() -> activity.serieNameText.getText().toString().equals("The Clockmaker's Daughter")));
        // Watch opens whichever series the side panel shows, here the second one, not the series
        // opened earlier.
        activity.watchSerieButton.performClick();
        assertTrue(idleUntil(() -> activity.detailVisible
                && activity.detailNameText.getText().toString().equals("The Clockmaker's Daughter")));
    }

    @Test
    public void episodesPlayResumeGoOnToTheNextAndBackSavesTheReplayListAndAPositionPastTheFirstMinute() {
        // Saved before start() so the detail finds a position for episode 9002 at 45 000 ms. That
        // is season 1's second episode, hence the S1E2 label below.
        PreferencesManager.get().saveEpisodePosition(2101, 9002, 45_000);
        SeriesPlayerActivity activity = start("SERIES");
        activity.watchSerieButton.performClick();
        assertTrue(idleUntil(() -> activity.detailVisible && episodeIds(activity).size() == 3));
        // Resume is shown only because a position was saved beforehand.
        assertEquals(View.VISIBLE, activity.resumeEpisodeButton.getVisibility());
        assertTrue(activity.resumeEpisodeButton.getText().toString().endsWith("S1E2"));

        // Another episode plays its link from the start, in the preferred player (VLC by default)
        item(activity.episodeList, 0).performClick();
        assertTrue(idleUntil(() -> playing(activity, 9001)));
        // The cast to VlcPlayer assumes the default player setting. Only the URI's query for this
        // episode's link is checked.
        assertTrue(((VlcPlayer) activity.player).media.getUri().toString().contains("action=link&id=9001"));
        // Under a second: 9001 has no saved position, so playback starts at 0.
        assertTrue(activity.player.getCurrentPosition() < 1000);
        // The browsing container is hidden while playback is on screen.
        assertEquals(View.GONE, activity.seriesContainer.getVisibility());

        // Controls and keys: play button, play/pause, zoom (video size), centre (controls), left (seek back)
        activity.findViewById(R.id.btnPlay).performClick();
        // The button toggles, and playback was running, so one click pauses it.
        assertTrue(idleUntil(() -> !activity.player.isPlaying()));
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(idleUntil(() -> activity.player.isPlaying()));
        String label = activity.playerControlsView.subtitleText.getText().toString();
        press(activity, KeyEvent.KEYCODE_TV_ZOOM_MODE);
        // Only a change of the video-size label is checked, not which label follows.
        assertNotEquals(label, activity.playerControlsView.subtitleText.getText().toString());
        // The controls are forced visible first, so that CENTER hiding them can be observed.
        activity.playerControlsLayout.setVisibility(View.VISIBLE);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, activity.playerControlsLayout.getVisibility());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, activity.playerControlsLayout.getVisibility());

        // BACK stops and saves the replay list, back on the detail
        press(activity, KeyEvent.KEYCODE_BACK);
        // Stopping on BACK stores the replay list as JSON text under replay_series. Here it is
        // only searched for this episode's id field.
        assertTrue(activity.detailVisible && !activity.player.isPlaying());
        assertEquals(View.VISIBLE, activity.serieDetailOverlay.getVisibility());
        assertTrue(PreferencesManager.get().getString("replay_series", "").contains("\"id\":9001"));

        // Resume plays the saved episode from 45 s, past this 5 s stream's end, so the next one follows at once
        activity.resumeEpisodeButton.performClick();
        // The selection changes at once on click, before the link is fetched.
        assertEquals(9002, activity.selectedEpisode.id);
        // Timed from its start: fetching the link and opening it take wall-clock time, which idleUntil turns into clock time
        assertTrue(idleUntil(() -> activity.player.isPlaying() || activity.selectedEpisode.id != 9002));
        // The timer starts once 9002 plays, or once it has already been passed. Playing this 5 s
        // stream from its start would take about 5000 ms, so the 3000 ms bound shows the jump to
        // 9003 came from the 45 s resume point.
        long started = SystemClock.uptimeMillis();
        assertTrue(idleUntil(() -> activity.selectedEpisode.id == 9003));
        assertTrue(SystemClock.uptimeMillis() - started < 3000);
        assertTrue(idleUntil(() -> playing(activity, 9003)));

        // After the last episode the detail is shown again
        press(activity, KeyEvent.KEYCODE_BACK);
        View secondTab = item(activity.seasonTabsList, 1);
        secondTab.requestFocus();
        secondTab.performClick();
        // Position 1 of season 2 is 9005, the last episode.
        item(activity.episodeList, 1).performClick();
        assertTrue(idleUntil(() -> playing(activity, 9005)));
        // After 9005 there is no next episode, so the screen falls back to the detail with
        // isPlaying false.
        assertTrue(idleUntil(() -> activity.detailVisible && !activity.isPlaying));
        assertEquals(View.VISIBLE, activity.serieDetailOverlay.getVisibility());

        // The three-minute episode played past the first minute: BACK saves the position, and
        // Resume plays on from it
        item(activity.episodeList, 0).performClick();
        // A 180 s duration shows the three-minute stream is open, so the 70 s idle below can carry
        // the position past 60 000 ms.
        assertTrue(idleUntil(() -> playing(activity, 9004) && activity.playerControlsView.durationSeconds == 180));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        long position = activity.player.getCurrentPosition();
        assertTrue(position > 60_000);
        press(activity, KeyEvent.KEYCODE_BACK);
        // BACK must save exactly the position read just before it.
        assertEquals(position, PreferencesManager.get().getEpisodePosition(2101, 9004));
        assertTrue(idleUntil(() -> activity.detailVisible && activity.resumeEpisodeButton.getVisibility() == View.VISIBLE));
        // 9004 is season 2's first episode, so the label ends in S2E1.
        assertTrue(activity.resumeEpisodeButton.getText().toString().endsWith("S2E1"));
        activity.resumeEpisodeButton.performClick();
        assertTrue(idleUntil(() -> playing(activity, 9004)));
        // Uses >= because playback may already have moved past the saved position by the time it
        // is read.
        assertTrue(activity.player.getCurrentPosition() >= position);
    }

    @Test
    public void favouriteButtonAddsTheShownSerieAndTheSettingsResetClearsIt() {
        // SERIES_AR has a single category holding one series, so the detail shows that series.
        SeriesPlayerActivity activity = start("SERIES_AR");
        activity.watchSerieButton.performClick();
        assertTrue(idleUntil(() -> activity.detailVisible));
        // The favourites store is read right after the click without idling, so the add is
        // expected to be visible at once.
        activity.addToFavButton.performClick();
        List<SeriesFav> favs = ServiceLocator.get().getManageFavoritesUseCase().getSeriesFavorites();
        assertEquals(1, favs.size());
        assertEquals(3101, favs.get(0).serie_id);
        assertEquals("Oasis Gate", favs.get(0).serie_title);

        // The reset goes through a separately built settings activity. Its clearing is awaited
        // because it may finish only after further looper work.
        SettingActivity.confirmAccountReset(Robolectric.buildActivity(SettingActivity.class).setup().get());
        assertTrue(idleUntil(() -> ServiceLocator.get().getManageFavoritesUseCase().getSeriesFavorites().isEmpty()));
    }

    /**
     * Each character is looked up by its label in keyLabels, and the button at the same index in
     * keyButtons is clicked, so both arrays must line up. A character with no key gives index -1
     * and throws ArrayIndexOutOfBoundsException.
     */
    private static void type(SeriesPlayerActivity activity, String keys) {
        for (char c : keys.toCharArray()) {
            activity.tvKeyboardView.keyButtons[Arrays.asList(activity.tvKeyboardView.keyLabels).indexOf(String.valueOf(c))].performClick();
        }
    }

    @Test
    public void searchTypesOnTheKeyboardFiltersTheRowsAndKeepsAHistory() {
        SeriesPlayerActivity activity = start("SERIES");
        // The second row loads its series in parallel with the first: search once both are in
        assertTrue(idleUntil(() -> !activity.categories.get(1).series.isEmpty()));
        // Lays out the second row so rowNames can find its holder later.
        item(activity.categoryList, 1);
        // On a leanback device the search menu opens the TV search layout with its on-screen
        // keyboard.
        activity.findViewById(R.id.search_menu).performClick();
        assertEquals(View.VISIBLE, activity.tvSearchLayout.getVisibility());
        type(activity, "FLAT");
        assertEquals("FLAT", activity.tvSearchText.getText().toString());
        activity.tvSearchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter empties the first row instead of removing it: row 0 is still there, with no
        // series matching FLAT.
        assertEquals("[]", rowNames(activity, 0).toString());
        assertEquals("[Flat Share]", rowNames(activity, 1).toString());
        assertEquals("[FLAT]", activity.searchHistoryAdapter.history.toString());

        // Clearing the query brings every row's series back
        activity.findViewById(R.id.tv_search_clear_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Fogbound Street, The Clockmaker's Daughter]", rowNames(activity, 0).toString());
        assertEquals("[Flat Share]", rowNames(activity, 1).toString());

        // History: a second query, pick the older one, delete one, clear all
        type(activity, "FOG");
        activity.tvSearchButton.performClick();
        // Newest first: FOG was searched after FLAT.
        assertEquals("[FOG, FLAT]", activity.searchHistoryAdapter.history.toString());
        // Index 1 is FLAT, the older query. Picking it runs the search again and moves FLAT to the
        // front.
        item(activity.searchHistoryList, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FLAT", activity.tvSearchText.getText().toString());
        assertEquals("[Flat Share]", rowNames(activity, 1).toString());
        assertEquals("[FLAT, FOG]", activity.searchHistoryAdapter.history.toString());
        // Deleting index 1, which is now FOG, leaves only FLAT.
        item(activity.searchHistoryList, 1).findViewById(R.id.search_history_delete).performClick();
        assertEquals("[FLAT]", activity.searchHistoryAdapter.history.toString());
        // Clear history: DOWN from the search button reaches it, DOWN from it the first entry, UP back
        assertSame(activity.clearHistoryButton, activity.tvSearchButton.focusSearch(View.FOCUS_DOWN));
        activity.clearHistoryButton.requestFocus();
        // DOWN goes to the activity while the clear button has focus, as a remote key would.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(idleUntil(() -> item(activity.searchHistoryList, 0).hasFocus()));
        // Searching UP from that entry must return the clear button, so focus can travel back the
        // same way.
        assertSame(activity.clearHistoryButton, item(activity.searchHistoryList, 0).focusSearch(View.FOCUS_UP));
        activity.clearHistoryButton.requestFocus();
        // CENTER on the clear button opens a confirmation dialog, which the next line confirms.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the stored history and the screen are checked: the store is empty and the empty
        // message shows.
        assertTrue(activity.searchHistory.load().isEmpty());
        assertEquals(View.VISIBLE, activity.emptyHistoryMessage.getVisibility());
    }

    /** A vertical drag upwards at x, as a finger does. */
    private static void dragUp(SeriesPlayerActivity activity, float x) {
        // Every event shares the DOWN time t as its downTime, and event times grow with the
        // distance moved, so the drag from y=400 to y=100 spans 300 ms.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        // Fifteen MOVE events, 20 px apart from 380 to 100, each at t + (400 − y), for example
        // y=100 at t+300, giving a steady upward swipe.
        for (int y = 380; y >= 100; y -= 20) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + (400 - y), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Checked before UP, because the volume and brightness overlay is expected during the
        // drag.
        assertEquals(View.VISIBLE, activity.volumeBrightnessView.getVisibility());
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 100, 0));
    }

    @Test
    public void gesturesSetVolumeAndBrightnessMenuFocusesTheSideMenuBackAsksToExitWhileImagesAndDetailsStillLoad() throws Exception {
        // Image requests are held from the start and stay pending until they are released after
        // the screen is destroyed.
        backend.holdImageLinks();
        SeriesPlayerActivity activity = start("ANIME");
        // Set only after start() returns, so the first side panel can fill. The detail and
        // playback below must then work while the serie's details are held.
        backend.heldQuery = "action=info";
        activity.watchSerieButton.performClick();
        assertTrue(idleUntil(() -> activity.detailVisible));
        item(activity.episodeList, 0).performClick();
        assertTrue(idleUntil(() -> playing(activity, 9020)));

        // The music stream's volume is read before and after, so the drag near the right edge must
        // raise it.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // x=800 lies toward the right of the 960dp-wide screen and x=100 toward the left. Each
        // side changes a different setting.
        dragUp(activity, 800);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        dragUp(activity, 100);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);

        // The first BACK leaves playback for the detail, and the second closes the detail.
        press(activity, KeyEvent.KEYCODE_BACK);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.serieDetailOverlay.getVisibility());
        // MENU moves focus into the side navigation menu.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.navigationMenu.hasFocus());
        // BACK at the top level asks to exit, and confirming it finishes the activity.
        press(activity, KeyEvent.KEYCODE_BACK);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Posters, episode thumbnails and the serie's details arrive after the screen is gone:
        // nothing is loaded into it
        assertTrue(backend.heldImageLinks.get() > 0);
        // Destroys the screen while requests are still held, then releases them. A count of 0
        // shows every held request went through, and the test passing shows their late results do
        // nothing to the gone screen.
        screen.pause().stop().destroy();
        backend.releaseImageLinks();
        assertEquals(0, backend.heldImageLinks.get());
    }
}
