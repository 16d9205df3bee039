/*
 * Handles a dialog button for the series screen. Mode 0 closes the activity, and any other mode
 * deletes the stored search history entry and refreshes the history shown.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.SeriesPlayerActivity;

import repository.SearchHistory;

public final class SeriesDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	public final int mode;
	public final SeriesPlayerActivity activity;

	public SeriesDialogClickListener(SeriesPlayerActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
		case 0:
			activity.finish(); return;
		default:
			// Remove the stored entry, then refresh
			SearchHistory history = activity.searchHistory;
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so refreshSearchHistory already sees the entry removed.
			history.preferences.edit().remove(history.key).apply();
			activity.refreshSearchHistory();
		}
	}
}
