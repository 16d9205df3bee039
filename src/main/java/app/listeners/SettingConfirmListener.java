/*
 * Applies a confirmed single-choice pick from SettingActivity, using the index that the dialog's
 * ChoiceDialogListener recorded in selection[0]. Action 0 passes start-screen values to
 * SettingActivity.applyStartScreenChoice, and any other action treats items as aspect-ratio
 * strings.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.utils.PreferencesManager;

/**
 * Confirms a single-choice dialog by applying the selected value.
 * Used by {@link SettingActivity} for aspect and start-screen pickers.
 */
public final class SettingConfirmListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SettingActivity activity;
    public final String[] items;
    public final int[] selection;

    public SettingConfirmListener(SettingActivity activity, String[] items, int[] selection, int action) {
        this.action = action;
        this.activity = activity;
        this.items = items;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // startScreen
            case 0 -> SettingActivity.applyStartScreenChoice(activity, items, selection);
            // aspectRatio
            default -> {
                // The same string is shown and stored under "aspect"; for example index 1 gives
                // "21:9" in both places.
                activity.videoSizeView.setText(items[selection[0]]);
                PreferencesManager.get().putString("aspect", items[selection[0]]);
            }
        }
    }
}
