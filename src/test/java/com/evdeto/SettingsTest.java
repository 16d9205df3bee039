/*
 * Robolectric tests of SettingActivity's account, about and settings sections, its reset and exit
 * dialogs, the side navigation menu shown on it, and the boot receiver. A seeded session is in
 * place before every test, and open() builds and sets up a fresh settings activity. idle advances
 * the main looper's clock, and key and press deliver remote keys or finger taps with a short idle
 * after each. text, rowVisibility and dialog read results back, choose confirms a choice dialog,
 * and the shared PreferencesManager is read to check what the screen saved.
 */
package com.evdeto;

import static com.evdeto.StandInBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.SeriesFav;
import com.evdeto.di.ServiceLocator;
import com.evdeto.domain.usecase.ManageFavoritesUseCase;
import com.evdeto.presentation.common.NavigationRouter;
import com.evdeto.receiver.BootCompletedIntentReceiver;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.LoginActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.ui.viewmodels.NavigationMenu;
import com.evdeto.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

import app.player.VideoPlayerAdapter;
import playback.PlayerFactory;
import playback.VideoPlayer;

/**
 * The settings screen, the side navigation menu (from the settings screen) and boot
 * autostart, behind the login check with a seeded session, on a TV-sized screen (at the default
 * phone size the section panel gets no width and its controls cannot take focus).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class SettingsTest {

    @Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * The same PreferencesManager the app uses, so tests can write state before opening the screen
     * and read back what it saved.
     */
    private final PreferencesManager prefs = PreferencesManager.get();

    @Before
    public void seed() {
        // Runs before each test, so every settings screen opens with a session.
        backend.seedSession();
    }

    private static SettingActivity open() {
        // Builds a new activity on every call and brings it through resume with setup().
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs any work due in that span, including
        // delayed posts such as focus moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void key(SettingActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The 50 ms idle lets focus changes and work posted by the key run before the next assert.
        idle(50);
    }

    /** A finger press: down and up on the view, as a touch screen sends them. */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at (2, 2) inside the view's top-left corner. UP follows DOWN by 50 ms,
        // well under the long-press timeout, so it reads as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        idle(50);
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rowVisibility(SettingActivity activity, int id) {
        // Visibility is set on the row holding the value, the value view's parent, so the parent
        // is the one checked.
        return ((View) activity.findViewById(id).getParent()).getVisibility();
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown AlertDialog, so each call sees whichever dialog the last
        // action opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void shown(SettingActivity activity, int section) {
        // The asked-for section must be VISIBLE and the other two GONE; INVISIBLE would fail.
        for (int id : new int[]{R.id.menu_account, R.id.menu_about, R.id.menu_settings}) {
            assertEquals(id == section ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void itemsOpenTheirSectionAndRightReachesTheFirstControl() {
        SettingActivity activity = open();
        // Lets delayed work from start run before any item is focused.
        idle(300);
        View account = activity.findViewById(R.id.accont_item);
        View settings = activity.findViewById(R.id.setting_item);
        View about = activity.findViewById(R.id.about_item);
        // Focusing About alone shows its section, without a click.
        about.requestFocus();
        shown(activity, R.id.menu_about);
        // Settings is opened with a click and Account with a touch press, so both input paths are
        // covered.
        settings.performClick();
        shown(activity, R.id.menu_settings);
        press(account);
        shown(activity, R.id.menu_account);

        account.requestFocus();
        // RIGHT from a section item moves focus to that section's first control, here the reset
        // button.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.reset_btn).isFocused());
        about.requestFocus();
        // Lets the About section appear before RIGHT is sent.
        idle(50);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.check_update_btn).isFocused());
        settings.requestFocus();
        idle(50);
        // Settings is checked with a focus search only: its first control to the right is the
        // video size row.
        assertEquals(R.id.linear_vedio_size, settings.focusSearch(View.FOCUS_RIGHT).getId());
    }

    @Test
    public void accountShowsTheSavedSessionAndAboutTheDevice() throws Exception {
        SettingActivity activity = open();
        // Each field is shown just as the seeded session holds it. The expire date appears a
        // second time with the R.string.edate prefix.
        assertEquals("2222333344445555", text(activity, R.id.active_code_txt));
        assertEquals("2099-12-31", text(activity, R.id.code_expire_date_txt));
        assertEquals(activity.getString(R.string.edate) + "2099-12-31", text(activity, R.id.expire_date));
        assertEquals("02:00:00:00:00:00", text(activity, R.id.device_mac_txt));
        assertEquals(View.VISIBLE, rowVisibility(activity, R.id.device_mac_txt));
        // The session keeps no model and no content counts: those rows stay hidden.
        assertEquals(View.GONE, rowVisibility(activity, R.id.device_model_txt));
        assertEquals(View.GONE, rowVisibility(activity, R.id.channels_count_txt));
        assertEquals(View.GONE, activity.findViewById(R.id.content_title).getVisibility());

        activity.findViewById(R.id.about_item).performClick();
        // One text holds both the manufacturer in upper case and the Android release.
        String maker = text(activity, R.id.device_manufacturer_txt);
        assertTrue(maker, maker.contains(Build.MANUFACTURER.toUpperCase()) && maker.contains(Build.VERSION.RELEASE));
        // The density is shown as the plain String.valueOf of the display density.
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().density), text(activity, R.id.device_density_txt));
        assertEquals(activity.getPackageName(), text(activity, R.id.app_id_txt));
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                text(activity, R.id.app_version_txt));
    }

    /** Opens the row's choice dialog, picks the item and confirms. */
    private static void choose(SettingActivity activity, int row, int item) {
        // The row click opens a single-choice dialog. clickOnItem selects the index, and the
        // positive button confirms the choice.
        activity.findViewById(row).performClick();
        shadowOf(dialog()).clickOnItem(item);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    @Test
    public void choicesAreSavedShownAndReachTheirReaders() {
        SettingActivity activity = open();
        // Index 3 of the video size list is 4:3, and it is stored under aspect as its label.
        choose(activity, R.id.linear_vedio_size, 3);
        assertEquals("4:3", text(activity, R.id.video_size_txt));
        assertEquals("4:3", prefs.getString("aspect", null));

        choose(activity, R.id.preferred_player_layout, 1);
        assertEquals("ExoPlayer", text(activity, R.id.preferred_player_txt));
        // Given the stored preferred player, the factory must return the VideoPlayerAdapter-backed
        // player. It is released at once since nothing else uses it.
        VideoPlayer player = PlayerFactory.create(activity, prefs.getPreferredPlayer());
        assertTrue(player instanceof VideoPlayerAdapter);
        player.release();

        // Index 3 of the start screens is the SERIES_AR list, so navigateToStartScreen must start
        // the series screen with that menu type.
        choose(activity, R.id.start_screen_layout, 3);
        assertEquals(activity.getString(R.string.series_ar), text(activity, R.id.start_screen_txt));
        NavigationRouter.navigateToStartScreen(activity);
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesPlayerActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("SERIES_AR", start.getStringExtra("series_menu_type"));
    }

    @Test
    public void switchesFlipOncePerPressOnTheirRowOrThemselvesAndStaySaved() {
        SettingActivity activity = open();
        // Each pair is a switch's row and the switch itself, and keys lists the preference each
        // one saves under, in the same order.
        int[][] switches = {{R.id.start_auto_layout, R.id.start_auto_switch},
                {R.id.start_to_channel_layout, R.id.start_to_live_switch}, {R.id.show_titles_layout, R.id.show_titles_switch}};
        String[] keys = {"autostart", "playerstart", "show_titles"};
        boolean[] before = new boolean[3];
        // For each switch, a press on the row flips it, a press on the switch flips it back, and a
        // third press leaves it flipped from its start value. getBoolean's default is the opposite
        // of the expected value, so a key that was never written fails.
        for (int i = 0; i < 3; i++) {
            Switch toggle = activity.findViewById(switches[i][1]);
            before[i] = toggle.isChecked();
            press(activity.findViewById(switches[i][0]));
            assertEquals(keys[i], !before[i], toggle.isChecked());
            assertEquals(keys[i], !before[i], prefs.getBoolean(keys[i], before[i]));
            press(toggle);
            assertEquals(keys[i], before[i], toggle.isChecked());
            assertEquals(keys[i], before[i], prefs.getBoolean(keys[i], !before[i]));
            press(toggle);
        }
        // A new activity must read the saved values: after three presses each switch ends flipped
        // from where it began.
        SettingActivity again = open();
        for (int i = 0; i < 3; i++) {
            assertEquals(keys[i], !before[i], ((Switch) again.findViewById(switches[i][1])).isChecked());
        }
    }

    @Test
    public void resetAsksThenClearsTheAccountAndOpensLogin() {
        // A live favourite, a series favourite and playback keys are all seeded, so the reset has
        // each kind to clear.
        ManageFavoritesUseCase favourites = ServiceLocator.get().getManageFavoritesUseCase();
        Channel channel = new Channel();
        channel.id = 101;
        favourites.saveLiveFavorites(Collections.singletonList(channel));
        SeriesFav serie = new SeriesFav();
        serie.serie_id = 2101;
        favourites.saveSeriesFavorites(Collections.singletonList(serie));
        prefs.putInt("player_mode", 1);
        prefs.putInt("player_cat", 0);
        prefs.putInt("player_chn", 2);
        prefs.putString("replay_vod", "[{\"id\":1101}]");
        SettingActivity activity = open();

        activity.findViewById(R.id.reset_btn).performClick();
        assertEquals(activity.getString(R.string.reset), shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the screen to finish, since the reset's work may need more looper time after
        // the click.
        assertTrue(idleUntil(activity::isFinishing));

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ServiceLocator.get().getAuthRepository().getSavedSession());
        assertTrue(favourites.getLiveFavorites().isEmpty());
        assertTrue(favourites.getSeriesFavorites().isEmpty());
        // contains on raw() checks that the keys are removed, not just reset to default values.
        for (String key : new String[]{"player_mode", "player_cat", "player_chn", "replay_vod"}) {
            assertFalse(key, prefs.raw().contains(key));
        }
    }

    @Test
    public void checkUpdateOpensTheStorePageAndBackAsksBeforeClosing() {
        SettingActivity activity = open();
        activity.findViewById(R.id.check_update_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evdeto", store.getDataString());

        // Only DOWN is sent: the exit dialog appears on it, and the screen stays open until the
        // dialog is confirmed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit_app_title), shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(activity.isFinishing());
    }

    // ── Side navigation menu (on the settings screen) ──

    private static PorterDuffColorFilter tint(SettingActivity activity, int color) {
        // Equality with the icon's filter works because PorterDuffColorFilter compares color and
        // mode in equals.
        return new PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP);
    }

    private static Object iconFilter(SettingActivity activity, int item) {
        return NavigationMenu.findImageView(activity.findViewById(item)).getColorFilter();
    }

    @Test
    @Config(qualifiers = "w960dp-h300dp")
    public void menuHighlightsTheCurrentScreenTintsFocusAndShowsScrollArrows() {
        SettingActivity activity = open();
        // The current screen's item carries no filter and the other items carry the inactive tint.
        // Focus gives an item the focus tint, and losing focus restores inactive.
        assertNull(iconFilter(activity, R.id.setting_menu));
        assertEquals(tint(activity, R.color.button_tint_inactive), iconFilter(activity, R.id.live_menu));
        activity.findViewById(R.id.live_menu).requestFocus();
        assertEquals(tint(activity, R.color.button_tint_focus), iconFilter(activity, R.id.live_menu));
        activity.findViewById(R.id.setting_menu).requestFocus();
        assertEquals(tint(activity, R.color.button_tint_inactive), iconFilter(activity, R.id.live_menu));
        // Focus moving from the menu onto the screen still leaves the current item unfiltered.
        activity.findViewById(R.id.accont_item).requestFocus();
        assertNull(iconFilter(activity, R.id.setting_menu));

        // Seven items do not fit in 300dp: the down arrow shows until the menu is scrolled to its end.
        idle(100);
        // The 100 ms idle lets layout run, so the arrows reflect the overflow.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_scroll_arrow).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_scroll_arrow_up).getVisibility());
        // Robolectric draws no frames, so no scroll-changed callback comes: a layout pass refreshes
        // the arrows through the other listener.
        activity.findViewById(R.id.menu_scroll).scrollTo(0, 10_000);
        // 10 000 is far past the menu's end, so the scroll lands at the bottom before layout is
        // requested.
        activity.findViewById(R.id.navigation_menu).requestLayout();
        idle(100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_scroll_arrow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_scroll_arrow_up).getVisibility());
    }

    @Test
    public void menuItemsOpenTheirScreenAndCloseThisOne() {
        // Each entry is a menu item, the activity it must start, and the series_menu_type extra it
        // must carry, or null where none is set.
        Object[][] items = {{R.id.live_menu, LivePlayerActivity.class, null}, {R.id.movies_menu, MoviePlayerActivity.class, null},
                {R.id.series_menu, SeriesPlayerActivity.class, "SERIES"}, {R.id.series_ar_menu, SeriesPlayerActivity.class, "SERIES_AR"},
                {R.id.anime_menu, SeriesPlayerActivity.class, "ANIME"}};
        for (Object[] item : items) {
            SettingActivity activity = open();
            activity.findViewById((Integer) item[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            // getStringExtra returns null when the extra is absent, which matches the null
            // entries.
            assertEquals(item[2], started.getStringExtra("series_menu_type"));
            assertTrue(activity.isFinishing());
        }
        // The settings item is the current screen, so clicking it starts nothing and the screen
        // stays open.
        SettingActivity activity = open();
        activity.findViewById(R.id.setting_menu).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightFromTheMenuHandsFocusBackToTheScreen() {
        SettingActivity activity = open();
        idle(300);
        activity.findViewById(R.id.live_menu).requestFocus();
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // RIGHT from the menu lands on the first section item, accont_item.
        assertTrue(activity.findViewById(R.id.accont_item).isFocused());
    }

    // ── Boot ──

    @Test
    public void bootOpensLoginInANewTaskOnlyWithAutostartOn() {
        Application app = RuntimeEnvironment.getApplication();
        prefs.putBoolean("autostart", true);
        // The broadcast goes through the app to the receiver, and the idle lets delivery run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(50);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context, such as a receiver's, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // ACTION_LOCKED_BOOT_COMPLETED, handed straight to the receiver, starts nothing even with
        // autostart on.
        new BootCompletedIntentReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());
        // With autostart off, the same BOOT_COMPLETED broadcast starts nothing.
        prefs.putBoolean("autostart", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(50);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
