package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.SettingActivity;

/**
 * Records the user selection from a single-choice dialog into a selection array.
 * Used by {@link SettingActivity} for aspect, start-screen and player pickers.
 */
public final class ChoiceDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final int[] selection;

    public ChoiceDialogListener(int[] selection, int action) {
        this.action = action;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All three actions store the tapped row index in the shared selection[0]. A confirm
        // listener reads it later, and nothing is saved before confirm.
        switch (action) {
            // preferredPlayer
            case 0 -> selection[0] = which;
            // startScreen
            case 1 -> selection[0] = which;
            // aspectRatio
            default -> selection[0] = which;
        }
    }
}
