/*
 * Robolectric tests of the live TV screen, driven the way a remote or a finger would drive it.
 * Each test begins with start(), which seeds a session, builds LivePlayerActivity through setup(),
 * records the controller in started, and idles until playing() reports the expected channel id
 * taken from the VLC media URI. Keys go through key(), which sends a down and an up and then
 * settles the main looper. Grid rows come from row() once they are laid out, and dialog buttons
 * are pressed through clickDialog() on the latest alert. Assertions read the screen's fields, its
 * category and channel controllers, and the saved preferences directly. closeScreens destroys
 * whatever a test left alive.
 */
package com.evdeto;

import static com.evdeto.StandInBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.utils.PreferencesManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adapters.LiveCategoryViewHolder;
import app.listeners.LivePlayerCallbacks;
import app.vlc.VlcPlayer;

/**
 * The live TV screen's jobs, each from the screen's start behind a seeded session against the
 * stand-in backend, playing through the default engine (VLC on its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Every controller start() builds, in order; tests drive later lifecycle steps through
     * started.get(0), and closeScreens walks the list afterwards.
     */
    private final List<ActivityController<LivePlayerActivity>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<LivePlayerActivity> controller : started) {
            // Screens a test already destroyed itself are skipped, so each controller is torn down
            // at most once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Starts the screen from its Intent and waits until it plays the given channel. */
    private LivePlayerActivity start(int channelId) {
        // Seeded before the build so the screen's start-up finds a session.
        backend.seedSession();
        ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)).setup();
        started.add(controller);
        LivePlayerActivity live = controller.get();
        // The message names the channel, so a timeout reports which id was awaited.
        assertTrue("plays " + channelId, idleUntil(() -> playing(live) == channelId));
        return live;
    }

    /** The id of the channel the player plays, or -1. */
    private static int playing(LivePlayerActivity live) {
        VlcPlayer player = (VlcPlayer) live.player;
        // -1 covers no player, no media, and a player that is not playing, so a wait on a given id
        // only passes while that channel actually plays.
        if (player == null || player.media == null || !player.isPlaying()) return -1;
        // The id is the stream URI's id query parameter, so a query of id=101 gives 101; a missing
        // parameter makes parseInt throw.
        return Integer.parseInt(player.media.getUri().getQueryParameter("id"));
    }

    private static List<Integer> ids(List<?> channels) {
        List<Integer> ids = new ArrayList<>();
        // Each element is cast to Channel, so any other element type fails with a
        // ClassCastException.
        for (Object channel : channels) ids.add(((Channel) channel).id);
        return ids;
    }

    private static void key(LivePlayerActivity live, int keyCode) {
        // A full press, down then up, as a remote sends it; settle() then runs the work the
        // handlers posted.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    /** Lets the main looper run a moment: posted work, layout. */
    private static void settle() {
        // The main looper is paused in Robolectric, so idleFor advances its clock by 100 ms and
        // runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The grid's row at a position, laid out. */
    private static View row(GridView grid, int position) {
        settle();
        // Waits for the grid to lay out at least position + 1 children; the child index is offset
        // by the first visible position, so the row must be on screen.
        idleUntil(() -> grid.getChildCount() > position);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void clickDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking that the dialog exists and is showing first means a missing dialog fails as an
        // assertion rather than a NullPointerException.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void browseLoadsCategoriesWithFavoriteFirstAndChoosingOneFillsTheChannelGrid() {
        LivePlayerActivity live = start(101);
        List<String> titles = new ArrayList<>();
        for (LiveCategory category : live.categoryController.categories) titles.add(category.title);
        // The local Favorite category comes first, followed by the two categories the backend
        // returns; the starting channel 101 belongs to the first remote one.
        assertEquals(List.of("Favorite", "Daily Views", "Open Air Music"), titles);
        assertEquals(3, live.categoryList.getAdapter().getCount());
        assertEquals(List.of(101, 102, 103, 104), ids(live.channelController.channelItems));

        // OK while nothing is open shows the popup holding the category and channel grids.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live.popupWindow.getVisibility());
        // Each row's tag is its view holder; the category logo loads asynchronously, hence the
        // wait.
        ImageView logo = ((LiveCategoryViewHolder) row(live.categoryList, 1).getTag()).iconView;
        assertTrue("category logo", idleUntil(() -> logo.getDrawable() != null));
        // A touch on the row of the second remote category.
        row(live.categoryList, 2).performClick();
        assertEquals(List.of(201, 202, 203), ids(live.channelController.channelItems));
        assertEquals("Open Air Music", live.categoryName.getText().toString());
        assertEquals(3, live.channelList.getAdapter().getCount());
        // OK on the category grid, back to the first remote category.
        live.categoryList.requestFocus();
        live.categoryList.setSelection(1);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(List.of(101, 102, 103, 104), ids(live.channelController.channelItems));
        // RIGHT from the categories to the channels.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(live.channelList.hasFocus());
    }

    @Test
    public void choosingAChannelPlaysItAndZappingAndAStopStartCycleKeepIt() {
        LivePlayerActivity live = start(101);
        assertEquals("Harbor One", live.channelName.getText().toString());
        assertTrue(live.player.isPlaying());
        assertTrue("logo", idleUntil(() -> live.channelIcon.getDrawable() != null));

        // UP moves to the next channel in the list, 101 to 102, and DOWN back, so each zap key is
        // checked against a neighbouring id.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(idleUntil(() -> playing(live) == 102));
        assertEquals("Meadow Channel", live.channelName.getText().toString());
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        assertTrue(idleUntil(() -> playing(live) == 103));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(idleUntil(() -> playing(live) == 102));
        // UP on the last channel keeps it, and the ticks of the shown controls go on.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        key(live, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(idleUntil(() -> playing(live) == 104));
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        // 104 is the fourth and last channel, at position 3, so a further UP leaves both the
        // position and the channel unchanged.
        assertEquals(3, live.channelController.selectedPosition);
        assertEquals(104, live.channelController.selectedChannel.id);
        // Showing the controls and advancing two seconds lets the player's periodic tick run; the
        // channel must still be 104 afterwards.
        live.playerControls.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(idleUntil(() -> playing(live) == 104));

        // A channel chosen in the grid of another category.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        // Row 2 is Open Air Music, and its row 1 is 202; choosing a channel also closes the popup.
        row(live.categoryList, 2).performClick();
        settle();
        row(live.channelList, 1).performClick();
        assertTrue(idleUntil(() -> playing(live) == 202));
        assertEquals(View.GONE, live.popupWindow.getVisibility());

        // Stopped, the player is released; started again, the same channel plays.
        started.get(0).pause().stop();
        assertEquals(2, PreferencesManager.get().getInt("player_cat", -1));
        assertEquals(1, PreferencesManager.get().getInt("player_chn", -1));
        started.get(0).start().resume();
        assertTrue(idleUntil(() -> playing(live) == 202));
        // Destroyed here so that start() below builds a new screen that only the saved preferences
        // can lead back to 202.
        started.get(0).pause().stop().destroy();

        // A new screen plays the last channel.
        PreferencesManager.get().putString("fav_list", "[{\"id\":999,\"title\":\"Gone\"}]");
        // start() waits for 202, and the category position restored with it is 2.
        LivePlayerActivity again = start(202);
        assertEquals(2, again.categoryController.selectedPosition);

        // A saved favourite whose link fails shows the message, above the radio layout.
        assertTrue(idleUntil(() -> again.defaultRadioLayout.getVisibility() == View.VISIBLE));
        key(again, KeyEvent.KEYCODE_DPAD_CENTER);
        // Favorite is row 0, and the saved favourite above is its only channel, at row 0.
        row(again.categoryList, 0).performClick();
        settle();
        row(again.channelList, 0).performClick();
        assertTrue(idleUntil(() -> again.defaultLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, again.defaultRadioLayout.getVisibility());
        ViewGroup screen = (ViewGroup) again.defaultLayout.getParent();
        // A child with a higher index is drawn later, so the message layout lies above the radio
        // layout.
        assertTrue(screen.indexOfChild(again.defaultLayout) > screen.indexOfChild(again.defaultRadioLayout));
    }

    @Test
    public void theEpgBarShowsNowAndNextRefreshesWhenTheProgrammeEndsAndHidesWithoutEpg() {
        // Taken before the start, so the check below brackets the moment the guide was fetched.
        long before = System.currentTimeMillis() / 1000;
        LivePlayerActivity live = start(101);
        List<String> programmes = List.of("Morning Digest", "Coastal Weather", "Garden Hour", "Evening Report");
        assertTrue(idleUntil(() -> live.epgCurrent.getText().length() > 0));
        assertEquals(View.VISIBLE, live.epgBar.getVisibility());
        assertTrue(programmes.contains(live.epgCurrent.getText().toString()));
        assertTrue(programmes.contains(live.epgNext.getText().toString()));
        assertTrue(live.epgCurrentDesc.getText().length() > 0 && live.epgNextDesc.getText().length() > 0);
        // Both start times are shown as two-digit hours and minutes.
        assertTrue(live.epgStartCurrent.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(live.epgStartNext.getText().toString().matches("\\d\\d:\\d\\d"));
        Channel channel = live.channelController.selectedChannel;
        long now = System.currentTimeMillis() / 1000;
        // The programme current when the guide was fetched (between before and now)
        assertTrue(channel.start_current <= now && before < channel.end_current);

        // Once the programme has ended (its guide fetched two minutes ago), the player's tick
        // with the controls shown fetches the guide again.
        channel.end_current = now - 1;
        channel.infoTime = now - 120;
        key(live, KeyEvent.KEYCODE_INFO);
        assertTrue(idleUntil(() -> channel.end_current > now));

        // A channel of the category without EPG hides the bar.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        row(live.categoryList, 2).performClick();
        settle();
        row(live.channelList, 0).performClick();
        assertTrue(idleUntil(() -> playing(live) == 201));
        // Category 2's channels carry no programme guide, so the bar is hidden.
        assertEquals(View.GONE, live.epgBar.getVisibility());
    }

    @Test
    public void searchFiltersTheCategorysChannelsFromTheButtonAndTheDrawerRow() {
        LivePlayerActivity live = start(101);
        key(live, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, live.navigationMenu.getVisibility());
        // The drawer's search row swaps the drawer for the popup with the search frame open and
        // its field focused.
        live.navigationMenu.searchMenu.performClick();
        settle();
        assertEquals(View.GONE, live.navigationMenu.getVisibility());
        assertEquals(View.VISIBLE, live.popupWindow.getVisibility());
        assertEquals(View.VISIBLE, live.searchFrame.getVisibility());
        assertTrue(live.searchText.hasFocus());

        // The filter runs on the text change itself, with no settle, and is case-insensitive:
        // QUARRY matches only Quarry Talk, 103.
        live.searchText.setText("QUARRY");
        assertEquals(List.of(103), ids(live.channelController.channelItems));
        // Clearing empties the field and brings back all four channels of the category.
        live.searchClearButton.performClick();
        settle();
        assertEquals("", live.searchText.getText().toString());
        assertEquals(List.of(101, 102, 103, 104), ids(live.channelController.channelItems));

        // The button toggles the frame: it was open, so the first click hides it and the second
        // shows it again.
        live.searchButton.performClick();
        assertEquals(View.GONE, live.searchFrame.getVisibility());
        live.searchButton.performClick();
        settle();
        assertEquals(View.VISIBLE, live.searchFrame.getVisibility());
        // Among the four channels, only 102 and 104 contain an.
        live.searchText.setText("an");
        assertEquals(List.of(102, 104), ids(live.channelController.channelItems));
    }

    @Test
    public void favouritesAreAddedDeletedAndMovedThroughTheirDialogsAndSurviveARestart() {
        LivePlayerActivity live = start(101);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        // A long press on a channel of a remote category starts marking, with backAction 1.
        assertTrue(row(live.channelList, 0).performLongClick());
        assertEquals(1, live.backAction);
        // Rows 0 and 2 mark 101 and 103; LEFT from the focused channel grid asks to save, and the
        // positive button adds the marked channels to Favorite.
        row(live.channelList, 0).performClick();
        row(live.channelList, 2).performClick();
        live.channelList.requestFocus();
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, live.backAction);
        assertEquals(List.of(101, 103), ids(live.categoryController.categories.get(0).channels));
        // The favourites are persisted as JSON under fav_list, which is what survives the restart
        // below.
        assertTrue(PreferencesManager.get().getString("fav_list", "").contains("Quarry Talk"));

        // Marking moved the selection to the last marked row, which is played on the restart.
        started.get(0).pause().stop().destroy();
        LivePlayerActivity again = start(103);
        assertEquals(List.of(101, 103), ids(again.categoryController.categories.get(0).channels));

        // In Favorite a long press offers move or delete; delete removes the unmarked channels.
        key(again, KeyEvent.KEYCODE_DPAD_CENTER);
        row(again.categoryList, 0).performClick();
        settle();
        assertTrue(row(again.channelList, 0).performLongClick());
        // In Favorite the negative button chooses delete, giving backAction 2.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, again.backAction);
        // After this click on row 0 and the confirmation, only 103 remains, both in the category
        // and in the grid shown.
        row(again.channelList, 0).performClick();
        again.channelList.requestFocus();
        key(again, KeyEvent.KEYCODE_DPAD_LEFT);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, again.backAction);
        assertEquals(List.of(103), ids(again.categoryController.categories.get(0).channels));
        assertEquals(List.of(103), ids(again.channelController.channelItems));
        String saved = PreferencesManager.get().getString("fav_list", "");
        assertTrue(saved.contains("Quarry Talk") && !saved.contains("Harbor One"));

        // Move keeps the Favorite category's order and leaves the edit mode.
        assertTrue(row(again.channelList, 0).performLongClick());
        // The positive button chooses move, with backAction 3; confirming with LEFT returns
        // backAction to 0 and leaves fav_list exactly as it was.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, again.backAction);
        key(again, KeyEvent.KEYCODE_DPAD_LEFT);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, again.backAction);
        assertEquals(saved, PreferencesManager.get().getString("fav_list", ""));
    }

    @Test
    public void okInfoAndTheMediaKeysDriveThePopupControlsAndPlayerAndSeekCommitsOnRelease() {
        LivePlayerActivity live = start(101);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live.popupWindow.getVisibility());
        // BACK closes the popup, and each INFO toggles the controls.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.popupWindow.getVisibility());
        key(live, KeyEvent.KEYCODE_INFO);
        assertEquals(View.VISIBLE, live.playerControls.getVisibility());
        key(live, KeyEvent.KEYCODE_INFO);
        assertEquals(View.GONE, live.playerControls.getVisibility());

        key(live, KeyEvent.KEYCODE_MEDIA_PAUSE);
        // The states awaited after pause and stop are the numbers getState reports for them; play
        // waits on isPlaying instead.
        assertTrue(idleUntil(() -> live.player.getState() == 5));
        key(live, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(idleUntil(() -> live.player.isPlaying()));
        key(live, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(idleUntil(() -> live.player.getState() == 5));
        key(live, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(idleUntil(() -> live.player.isPlaying()));

        // The 5 s stream is seekable: each RIGHT moves the bar 1 %, the release seeks there.
        assertEquals(5, live.mediaDuration);
        int from = live.playerProgress.getProgress();
        for (int i = 0; i < 40; i++) {
            // Forty repeats of one held RIGHT key, the repeat count rising with i, move the bar 40
            // steps without seeking.
            live.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, i));
        }
        assertEquals(from + 40, live.playerProgress.getProgress());
        // From a bar value of 0 this is 40 * 5 / 100 = 2 s; integer division drops any fraction.
        int seconds = (from + 40) * 5 / 100;
        assertTrue(live.player.getCurrentPosition() < seconds * 1000);
        // Releasing the key is what seeks to the bar's position.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(seconds, live.player.getCurrentPosition() / 1000);
        // The seek bar seeks when the touch ends.
        live.playerProgress.setProgress(20);
        // The listener is called directly as a touch ending would call it: 20 % of 5 s seeks to 1
        // s.
        shadowOf(live.playerProgress).getOnSeekBarChangeListener().onStopTrackingTouch(live.playerProgress);
        assertEquals(1, live.player.getCurrentPosition() / 1000);

        key(live, KeyEvent.KEYCODE_MEDIA_STOP);
        assertTrue(idleUntil(() -> live.player.getState() == 6));
    }

    /** A vertical drag from (x, 80 %) to (x, 20 %) of the screen, then the finger lifts. */
    private static void drag(LivePlayerActivity live, float xFraction, Runnable beforeLift) {
        // The positions are fractions of the decor view, so the gesture adapts to the screen size.
        View screen = live.getWindow().getDecorView();
        float x = screen.getWidth() * xFraction;
        long down = SystemClock.uptimeMillis();
        live.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, screen.getHeight() * 0.8f, 0));
        // Ten moves of 6 % each take the finger from 80 % to 20 % of the height, 20 ms apart.
        for (int i = 1; i <= 10; i++) {
            float y = screen.getHeight() * (0.8f - 0.06f * i);
            live.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Runs while the finger is still down, so the overlay can be checked mid-gesture.
        beforeLift.run();
        live.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, screen.getHeight() * 0.2f, 0));
    }

    @Test
    public void verticalSwipesChangeVolumeOnTheRightAndBrightnessOnTheLeftWithTheIndicator() {
        LivePlayerActivity live = start(101);
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 0.75 of the width is the right side, which controls volume; the overlay shows during the
        // drag and not after the lift.
        drag(live, 0.75f, () -> assertEquals(View.VISIBLE, live.volumeBrightnessOverlay.getVisibility()));
        assertNotEquals(View.VISIBLE, live.volumeBrightnessOverlay.getVisibility());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        // 0.25 is the left side, which controls brightness, raising the window's brightness above
        // half.
        drag(live, 0.25f, () -> assertEquals(View.VISIBLE, live.volumeBrightnessOverlay.getVisibility()));
        assertNotEquals(View.VISIBLE, live.volumeBrightnessOverlay.getVisibility());
        assertTrue(live.getWindow().getAttributes().screenBrightness > 0.5f);
    }

    @Test
    public void menuAndBackOpenTheDrawerBackPeelsOneLayerAndYesExits() {
        LivePlayerActivity live = start(101);
        key(live, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, live.navigationMenu.getVisibility());
        // The drawer's scroll view takes the focus on opening; a first key moves it to the rows.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, live.navigationMenu.getVisibility());
        // RIGHT in the drawer closes it while a channel plays.
        key(live, KeyEvent.KEYCODE_MENU);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.GONE, live.navigationMenu.getVisibility());

        // BACK with the controls shown hides them without opening the drawer.
        key(live, KeyEvent.KEYCODE_INFO);
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.playerControls.getVisibility());
        assertEquals(View.GONE, live.navigationMenu.getVisibility());
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        live.searchButton.performClick();
        settle();
        // A single BACK closes the popup, search frame included.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.popupWindow.getVisibility());
        // With nothing else open, BACK opens the drawer; BACK in the drawer asks to exit, and the
        // positive button finishes the screen.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, live.navigationMenu.getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(live.isFinishing());
    }

    @Test
    public void aPlayerEventQueuedBeforeTheStopFindsNoPlayerAndIsDropped() {
        LivePlayerActivity live = start(101);
        // The callbacks are bound to the screen; the two events are queued before the stop and
        // only run at settle(), after the stop has released the player.
        LivePlayerCallbacks events = new LivePlayerCallbacks(live);
        events.onOpening();
        events.onPlaying();
        started.get(0).pause().stop();
        settle();
        // The test passes if the queued events run without throwing and the player stays null.
        assertNull(live.player);
    }
}
