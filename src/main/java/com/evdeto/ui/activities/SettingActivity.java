/*
 * Runs the settings screen, which shows one of three sections (account, about, settings) at a time
 * next to device and app details. onCreate binds the views and attaches listener objects that each
 * receive this activity and a kind number. It also registers a navigation callback in a shared
 * holder and schedules a delayed task. Each resume asks the SettingPresenter for account info and
 * refills the values stored in preferences. The presenter answers through displayAccountInfo,
 * setStartScreen and the navigate methods, and onDestroy clears the shared callback only while it
 * still belongs to this screen.
 */
package com.evdeto.ui.activities;

import app.player.DispatchTask;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.vlc.CallbackAdapter;

import com.evdeto.R;
import com.evdeto.di.ServiceLocator;
import com.evdeto.presentation.base.BaseActivity;
import com.evdeto.presentation.base.BasePresenter;
import com.evdeto.presentation.settings.SettingContract;
import com.evdeto.presentation.settings.SettingPresenter;
import com.evdeto.ui.viewmodels.NavigationMenu;
import com.evdeto.utils.PlayerConstants;
import com.evdeto.utils.PreferencesManager;

import app.listeners.SettingDialogListener;
import app.listeners.SettingClickListener;
import app.listeners.SettingTouchListener;
import app.listeners.SettingFocusListener;
import app.listeners.SettingKeyListener;
import app.listeners.ClickDispatcher;
import app.listeners.RebootCountdown;

import app.ui.search.NavigationListenerHolder;

public class SettingActivity extends BaseActivity implements SettingContract.View {

    public TextView expireDateView;
    public TextView activeCodeView;
    public TextView codeExpireDateView;
    public TextView channelsCountView;
    public TextView moviesCountView;
    public TextView seriesCountView;
    public TextView macAddressView;
    public TextView modelView;
    public TextView manufacturerView;
    public TextView densityView;
    public TextView appIdView;
    public TextView appVersionView;
    public TextView videoSizeView;
    public TextView startScreenView;
    public TextView preferredPlayerView;
    public TextView contentTitleView;
    /**
     * These are the three section containers; showOnlySection keeps at most one of them visible.
     */
    public LinearLayout accountMenu;
    public LinearLayout aboutMenu;
    public LinearLayout settingsMenu;
    /**
     * These are the items of the navigation column. Each item gets click, touch and focus
     * listeners, with its own kind number in each listener class.
     */
    public LinearLayout accountItem;
    public LinearLayout aboutItem;
    public LinearLayout settingItem;
    public LinearLayout resetButton;
    public LinearLayout checkUpdateButton;
    public LinearLayout videoSizeLayout;
    public LinearLayout startScreenLayout;
    public LinearLayout preferredPlayerLayout;
    public LinearLayout startAutoLayout;
    public Switch startAutoSwitch;
    public LinearLayout startToChannelLayout;
    public Switch startToLiveSwitch;
    public LinearLayout showTitlesLayout;
    public Switch showTitlesSwitch;
    /**
     * Looked up under the loginLoad id; showLoading and hideLoading only toggle its visibility.
     */
    public LinearLayout loadingLayout;
    public View contentDivider;
    public NavigationMenu navigationMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationMenu = findViewById(R.id.navigation_menu);
        navigationMenu.resetTints(this);
        loadingLayout = findViewById(R.id.loginLoad);
        expireDateView = findViewById(R.id.expire_date);
        accountMenu = findViewById(R.id.menu_account);
        accountItem = findViewById(R.id.accont_item);
        aboutMenu = findViewById(R.id.menu_about);
        aboutItem = findViewById(R.id.about_item);
        settingsMenu = findViewById(R.id.menu_settings);
        settingItem = findViewById(R.id.setting_item);
        activeCodeView = findViewById(R.id.active_code_txt);
        codeExpireDateView = findViewById(R.id.code_expire_date_txt);
        contentDivider = findViewById(R.id.content_divider);
        contentTitleView = findViewById(R.id.content_title);
        channelsCountView = findViewById(R.id.channels_count_txt);
        moviesCountView = findViewById(R.id.movies_count_txt);
        seriesCountView = findViewById(R.id.series_count_txt);
        resetButton = findViewById(R.id.reset_btn);
        checkUpdateButton = findViewById(R.id.check_update_btn);
        manufacturerView = findViewById(R.id.device_manufacturer_txt);
        macAddressView = findViewById(R.id.device_mac_txt);
        modelView = findViewById(R.id.device_model_txt);
        densityView = findViewById(R.id.device_density_txt);
        appIdView = findViewById(R.id.app_id_txt);
        appVersionView = findViewById(R.id.app_version_txt);
        videoSizeLayout = findViewById(R.id.linear_vedio_size);
        videoSizeView = findViewById(R.id.video_size_txt);
        startScreenLayout = findViewById(R.id.start_screen_layout);
        startScreenView = findViewById(R.id.start_screen_txt);
        preferredPlayerLayout = findViewById(R.id.preferred_player_layout);
        preferredPlayerView = findViewById(R.id.preferred_player_txt);
        startAutoLayout = findViewById(R.id.start_auto_layout);
        startAutoSwitch = findViewById(R.id.start_auto_switch);
        startToChannelLayout = findViewById(R.id.start_to_channel_layout);
        startToLiveSwitch = findViewById(R.id.start_to_live_switch);
        showTitlesLayout = findViewById(R.id.show_titles_layout);
        showTitlesSwitch = findViewById(R.id.show_titles_switch);

        // The shared holder now points at a callback that keeps this activity, and onDestroy
        // clears it again so the holder does not keep a destroyed screen.
        NavigationListenerHolder.getInstance().navigationListener = new CallbackAdapter(this, 22);

        // SettingClickListener gets thirteen distinct kinds, 0 through 12, one per view. Touch and
        // focus use 0 to 2, and key uses 0 and 1.
        checkUpdateButton.setOnClickListener(new SettingClickListener(this, 3));
        settingItem.setOnClickListener(new SettingClickListener(this, 8));
        settingItem.setOnTouchListener(new SettingTouchListener(this, 0));
        settingItem.setOnFocusChangeListener(new SettingFocusListener(this, 0));
        accountItem.setOnClickListener(new SettingClickListener(this, 9));
        accountItem.setOnTouchListener(new SettingTouchListener(this, 1));
        accountItem.setOnFocusChangeListener(new SettingFocusListener(this, 1));
        aboutItem.setOnClickListener(new SettingClickListener(this, 10));
        aboutItem.setOnTouchListener(new SettingTouchListener(this, 2));
        aboutItem.setOnFocusChangeListener(new SettingFocusListener(this, 2));
        accountItem.setOnKeyListener(new SettingKeyListener(this, 0));
        aboutItem.setOnKeyListener(new SettingKeyListener(this, 1));
        Resources resources = getResources();
        // The reset button uses a separate dispatcher that also receives the Resources object read
        // just above.
        resetButton.setOnClickListener(new ClickDispatcher(0, this, resources));
        startAutoLayout.setOnClickListener(new SettingClickListener(this, 11));
        startAutoSwitch.setOnClickListener(new SettingClickListener(this, 12));
        startToChannelLayout.setOnClickListener(new SettingClickListener(this, 0));
        startToLiveSwitch.setOnClickListener(new SettingClickListener(this, 1));
        showTitlesLayout.setOnClickListener(new SettingClickListener(this, 2));
        showTitlesSwitch.setOnClickListener(new SettingClickListener(this, 4));
        videoSizeLayout.setOnClickListener(new SettingClickListener(this, 5));
        preferredPlayerLayout.setOnClickListener(new SettingClickListener(this, 6));
        startScreenLayout.setOnClickListener(new SettingClickListener(this, 7));

        // The manufacturer is upper-cased and joined with the Android release, so "abc" on release
        // "11" reads "ABC  ( Android Ver : 11)", with two spaces before the parenthesis.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String version = Build.VERSION.RELEASE;
        manufacturerView.setText(manufacturer + "  ( Android Ver : " + version + ")");
        // The raw density factor is shown, such as 2.0 on a screen with twice the baseline
        // density.
        densityView.setText(String.valueOf(getResources().getDisplayMetrics().density));
        // The app id and version are fixed strings, not values read from the installed package.
        appIdView.setText("com.evdeto");
        appVersionView.setText("3.5.5");

        // A no-argument Handler posts to the looper of the current thread, which is the main
        // thread during onCreate. The task therefore runs after onCreate returns and no sooner
        // than FOCUS_DELAY milliseconds.
        new Handler().postDelayed(new DispatchTask(this, 15), PlayerConstants.FOCUS_DELAY);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new SettingPresenter(
                ServiceLocator.get().getManageFavoritesUseCase(),
                ServiceLocator.get().getAuthRepository(),
                PreferencesManager.get()
        );
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((SettingPresenter) presenter).loadAccountInfo();
        // Account info and preference values are reloaded on every resume, so changes made on
        // other screens show up when this one returns. Missing keys fall back to Auto for aspect,
        // false for autostart and playerstart, and true for show_titles.
        videoSizeView.setText(PreferencesManager.get().getString("aspect", "Auto"));
        // Only the exact string exoplayer picks the first label; any other value, including null,
        // shows the second.
        preferredPlayerView.setText("exoplayer".equals(PreferencesManager.get().getPreferredPlayer()) ? "ExoPlayer" : "VLC");
        startAutoSwitch.setChecked(PreferencesManager.get().getBoolean("autostart", false));
        startToLiveSwitch.setChecked(PreferencesManager.get().getBoolean("playerstart", false));
        showTitlesSwitch.setChecked(PreferencesManager.get().getBoolean("show_titles", true));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The callback holds this screen, so it is dropped unless a newer screen has set its own.
        NavigationListenerHolder singleton = NavigationListenerHolder.getInstance();
        // instanceof is false for null, so an already empty holder is left untouched.
        if (singleton.navigationListener instanceof CallbackAdapter && ((CallbackAdapter) singleton.navigationListener).owner == this) singleton.navigationListener = null;
    }

    @Override
    public void showLoading() {
        // Only the overlay's visibility changes; no control is disabled while loading.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // Errors appear as a toast through BaseActivity's showToast, not in a view on this screen.
        showToast(message);
    }

    @Override
    public void displayAccountInfo(String activeCode, String expireDate, String macAddress, String model,
                                   int liveCount, int vodCount, int seriesCount) {
        // Text is set even for null values, and each row is then hidden through its parent's
        // visibility. A null expireDate therefore leaves the edate text ending in "null", but out
        // of view.
        activeCodeView.setText(activeCode);
        codeExpireDateView.setText(expireDate);
        expireDateView.setText(getString(R.string.edate) + expireDate);
        macAddressView.setText(macAddress);
        modelView.setText(model);
        channelsCountView.setText(String.valueOf(liveCount));
        moviesCountView.setText(String.valueOf(vodCount));
        seriesCountView.setText(String.valueOf(seriesCount));

        ((LinearLayout) activeCodeView.getParent()).setVisibility(activeCode != null ? View.VISIBLE : View.GONE);
        ((LinearLayout) codeExpireDateView.getParent()).setVisibility(expireDate != null ? View.VISIBLE : View.GONE);
        ((LinearLayout) expireDateView.getParent()).setVisibility(expireDate != null ? View.VISIBLE : View.GONE);
        ((LinearLayout) macAddressView.getParent()).setVisibility(macAddress != null ? View.VISIBLE : View.GONE);
        ((LinearLayout) modelView.getParent()).setVisibility(model != null ? View.VISIBLE : View.GONE);

        // Counts are shown only when they are above zero. With 0 channels, 12 movies and 0 series,
        // the divider, the title and the movies row appear and the other two rows are hidden.
        // Negative counts are treated like zero.
        boolean hasContent = liveCount > 0 || vodCount > 0 || seriesCount > 0;
        contentDivider.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        contentTitleView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        ((LinearLayout) channelsCountView.getParent()).setVisibility(liveCount > 0 ? View.VISIBLE : View.GONE);
        ((LinearLayout) moviesCountView.getParent()).setVisibility(vodCount > 0 ? View.VISIBLE : View.GONE);
        ((LinearLayout) seriesCountView.getParent()).setVisibility(seriesCount > 0 ? View.VISIBLE : View.GONE);

        // Runs after the row visibility above and hides only the expire-date view itself, not its
        // parent row, when the code contains this sixteen-character run.
        if (activeCode != null && activeCode.contains("1111111111111111")) {
            expireDateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void navigateToLogin() {
        // finish keeps this screen off the back stack, so back from login does not return here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void navigateToLoginWithCountdown() {
        // The countdown receives this activity; this method itself neither starts login nor
        // finishes the screen.
        new RebootCountdown(this).start();
    }

    @Override
    public void navigateToLivePlayer() {
        startActivity(new Intent(this, LivePlayerActivity.class));
        // As in the other navigate methods, the settings screen is finished once the new screen
        // has been started.
        finish();
    }

    @Override
    public void navigateToMoviePlayer() {
        startActivity(new Intent(this, MoviePlayerActivity.class));
        finish();
    }

    @Override
    public void setStartScreen(String screenKey) {
        String displayName;
        // Calling equals on the literal means a null key does not throw; like any unknown key,
        // such as kids, it falls through to the live label.
        if ("movies".equals(screenKey)) {
            displayName = getString(R.string.films);
        } else if ("series".equals(screenKey)) {
            displayName = getString(R.string.series_label);
        } else if ("series_ar".equals(screenKey)) {
            displayName = getString(R.string.series_ar);
        } else if ("anime".equals(screenKey)) {
            displayName = getString(R.string.animes);
        } else if ("settings".equals(screenKey)) {
            displayName = getString(R.string.SETTINGS);
        } else {
            displayName = getString(R.string.live);
        }
        startScreenView.setText(displayName);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It opens a confirm dialog whose Yes goes to
        // SettingDialogListener with kind 0 and whose No only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Resources res = getResources();
            new AlertDialog.Builder(this)
                    .setTitle(res.getString(R.string.exit_app_title))
                    .setMessage(res.getString(R.string.exit_app_message))
                    .setPositiveButton(res.getString(R.string.yes), new SettingDialogListener(this, 0))
                    .setNegativeButton(res.getString(R.string.no), null)
                    .show();
            return true;
        }
        // Menu moves focus to the navigation menu and is consumed even when the menu is null.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (navigationMenu != null) {
                navigationMenu.requestFocus();
            }
            return true;
        }
        // Center is consumed with no action. Every other key returns false without calling
        // super.onKeyDown, so the activity's default key handling does not run.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        return true;
    }

    public final void showOnlySection(LinearLayout target) {
        // Sections are compared by identity, so a target that is none of the three sections, or
        // null, hides all three.
        accountMenu.setVisibility(target == accountMenu ? View.VISIBLE : View.GONE);
        aboutMenu.setVisibility(target == aboutMenu ? View.VISIBLE : View.GONE);
        settingsMenu.setVisibility(target == settingsMenu ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the first element of selection is used, as an index into screens. An index outside
     * screens throws.
     */
    public static void applyStartScreenChoice(SettingActivity activity, String[] screens, int[] selection) {
        ((SettingPresenter) activity.presenter).onStartScreenChanged(screens[selection[0]]);
    }

    /**
     * Calls resetAccount directly and shows no prompt of its own.
     */
    public static void confirmAccountReset(SettingActivity activity) {
        ((SettingPresenter) activity.presenter).resetAccount();
    }
}
