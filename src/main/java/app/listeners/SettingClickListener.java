/*
 * Dispatches clicks in SettingActivity by an int action: flipping and saving three boolean
 * preferences, opening the app's store page, switching sections, and opening three single-choice
 * pickers. Each picker shares a one-element int array between a ChoiceDialogListener, which
 * records the tapped row, and a confirm listener, which reads it only when yes is pressed, so
 * cancel leaves the stored preference as it was. Toggle actions flip the switch themselves, while
 * the paired save-only actions store the switch's current state. Values 12 and above all save the
 * auto-start switch.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evdeto.R;
import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.utils.PreferencesManager;

/**
 * Click listeners wired in {@link SettingActivity}.
 */
public final class SettingClickListener implements View.OnClickListener {

    /**
     * 0 to 11 select named cases; any other value saves the auto-start switch.
     */
    public final int action;
    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // start to Live Tv -> toggle + save
            case 0 -> {
                // Flipping and then storing the same value keeps the switch and "playerstart" in
                // step; for example a checked switch becomes unchecked and false is saved.
                boolean newState = !activity.startToLiveSwitch.isChecked();
                activity.startToLiveSwitch.setChecked(newState);
                PreferencesManager.get().putBoolean("playerstart", newState);
            }
            // start to Live Tv -> save
            case 1 -> PreferencesManager.get().putBoolean("playerstart", activity.startToLiveSwitch.isChecked());
            // show titles -> toggle + save
            case 2 -> {
                boolean newState = !activity.showTitlesSwitch.isChecked();
                activity.showTitlesSwitch.setChecked(newState);
                PreferencesManager.get().putBoolean("show_titles", newState);
            }
            // rate app -> open Play Store
            case 3 -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            // show titles -> save
            case 4 -> PreferencesManager.get().putBoolean("show_titles", activity.showTitlesSwitch.isChecked());
            // aspect ratio picker
            case 5 -> {
                // The display strings double as stored values, so "aspect" always holds one of
                // these four strings when written here.
                final String[] items = {"Auto", "21:9", "16:9", "4:3"};
                String current = PreferencesManager.get().getString("aspect", "Auto");
                // Stays 0 ("Auto") when the stored value matches no item; for example a stored
                // "16:9" gives index 2.
                final int[] selected = {0};
                for (int i = 0; i < items.length; i++) {
                    if (items[i].equals(current)) {
                        selected[0] = i;
                        break;
                    }
                }
                // ChoiceDialogListener action 2 and SettingConfirmListener action 1 are the
                // aspect-ratio branches of those classes.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.aspect_ratio)
                        .setSingleChoiceItems(items, selected[0], new ChoiceDialogListener(selected, 2))
                        .setPositiveButton(R.string.yes, new SettingConfirmListener(activity, items, selected, 1))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
            // preferred player picker
            case 6 -> {
                final String[] playerLabels = {"VLC", "ExoPlayer"};
                final String[] playerValues = {"vlc", "exoplayer"};
                // Any stored player other than "exoplayer" preselects VLC at index 0.
                final int[] selected = {"exoplayer".equals(PreferencesManager.get().getPreferredPlayer()) ? 1 : 0};
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.preferred_player_title)
                        .setSingleChoiceItems(playerLabels, selected[0], new ChoiceDialogListener(selected, 0))
                        .setPositiveButton(R.string.yes, new PlayerChoiceConfirmListener(activity, playerLabels, selected, playerValues))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
            // start screen picker
            case 7 -> {
                // Labels and values are parallel arrays: the dialog shows localized labels while
                // the confirm listener gets screenValues, matched by index.
                final String[] screenLabels = {
                    activity.getString(R.string.live),
                    activity.getString(R.string.films),
                    activity.getString(R.string.series_label),
                    activity.getString(R.string.series_ar),
                    activity.getString(R.string.animes),
                    activity.getString(R.string.SETTINGS)
                };
                final String[] screenValues = {"live", "movies", "series", "series_ar", "anime", "settings"};
                String current = PreferencesManager.get().getStartScreen();
                // A stored screen that matches no value falls back to index 0, "live"; for example
                // a stored "anime" gives 4.
                int currentIdx = 0;
                for (int i = 0; i < screenValues.length; i++) {
                    if (screenValues[i].equals(current)) {
                        currentIdx = i;
                        break;
                    }
                }
                // Wrapped in an array so ChoiceDialogListener can write the index and
                // SettingConfirmListener can read it later.
                final int[] selected = {currentIdx};
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.start_screen_title)
                        .setSingleChoiceItems(screenLabels, currentIdx, new ChoiceDialogListener(selected, 1))
                        .setPositiveButton(R.string.yes, new SettingConfirmListener(activity, screenValues, selected, 0))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
            // settings tab click
            case 8 -> activity.showOnlySection(activity.settingsMenu);
            // account tab click
            case 9 -> activity.showOnlySection(activity.accountMenu);
            // about tab click
            case 10 -> activity.showOnlySection(activity.aboutMenu);
            // auto start -> toggle + save
            case 11 -> {
                // Same flip-then-save pattern as action 0, stored under "autostart".
                boolean newState = !activity.startAutoSwitch.isChecked();
                activity.startAutoSwitch.setChecked(newState);
                PreferencesManager.get().putBoolean("autostart", newState);
            }
            // auto start -> save
            default -> PreferencesManager.get().putBoolean("autostart", activity.startAutoSwitch.isChecked());
        }
    }
}
