/*
 * Runs a deferred focus change on the live player's search field, posted by LiveKeyListener. Modes
 * 0 and 1 focus the field and clear its text, and any other mode only focuses it.
 */
package app.listeners;

import com.evdeto.ui.activities.LivePlayerActivity;

public final class SearchResetRunnable implements Runnable
{
	public final int mode;
	public final LivePlayerActivity activity;

	public SearchResetRunnable(LivePlayerActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			activity.searchText.requestFocus();
			activity.searchText.setText("");
			break;
		case 1:
			activity.searchText.requestFocus();
			activity.searchText.setText("");
			break;
		case 2:
			activity.searchText.requestFocus();
			break;
		default:
			activity.searchText.requestFocus();
			break;
		}
	}
}
