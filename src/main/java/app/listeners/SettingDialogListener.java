/*
 * Handles the OK button of SettingActivity dialogs: action 0 finishes the activity, and any other
 * value hands off to SettingActivity.confirmAccountReset.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.SettingActivity;

/**
 * Simple OK listeners wired in {@link SettingActivity}.
 */
public final class SettingDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SettingActivity activity;

    public SettingDialogListener(SettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button index is not read; the action alone decides the result.
        switch (action) {
            case 0 -> activity.finish();
            default -> SettingActivity.confirmAccountReset(activity);
        }
    }
}
