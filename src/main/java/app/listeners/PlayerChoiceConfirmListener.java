/*
 * Applies the confirmed preferred-player pick: the label shown in settings and the value stored
 * under "preferred_player" both come from the index in selection[0]. That array is shared with the
 * dialog's ChoiceDialogListener, which writes the index as the user taps rows.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.utils.PreferencesManager;

/**
 * Confirms the preferred-player selection dialog picking VLC or ExoPlayer
 * and persisting it to {@link PreferencesManager}.
 */
public final class PlayerChoiceConfirmListener implements DialogInterface.OnClickListener {

    public final SettingActivity activity;
    public final String[] labels;
    public final int[] selection;
    public final String[] values;

    public PlayerChoiceConfirmListener(SettingActivity activity, String[] labels, int[] selection, String[] values) {
        this.activity = activity;
        this.labels = labels;
        this.selection = selection;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // labels and values must be parallel; in SettingClickListener's picker, index 1 gives
        // "ExoPlayer" on screen and "exoplayer" in storage.
        activity.preferredPlayerView.setText(labels[selection[0]]);
        PreferencesManager.get().putString("preferred_player", values[selection[0]]);
    }
}
