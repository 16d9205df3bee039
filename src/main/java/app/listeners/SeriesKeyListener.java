/*
 * Handles keys on three series-screen views, chosen by mode. Only ACTION_DOWN events are acted on;
 * other events and unhandled keys return false, so the view's default handling runs. Mode 0 moves
 * DOWN into the search history, mode 1 submits on CENTER, and any other mode handles the TV search
 * field. Modes 0 and 1 both send RIGHT to focusSelectedSerie.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class SeriesKeyListener implements android.view.View.OnKeyListener
{
	public final int mode;
	public final SeriesPlayerActivity activity;

	public SeriesKeyListener(SeriesPlayerActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (mode) {
		case 0:
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
							&& activity.searchHistoryList.getVisibility() == View.VISIBLE) {
						// Move focus into the search history list
						activity.searchHistoryList.scrollToPosition(0);
						// Scrolling to position 0 first lets SeriesFocusRunnable mode 1 find that
						// item's view holder when the posted task runs.
						activity.searchHistoryList.post(new SeriesFocusRunnable(activity, 1));
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						activity.focusSelectedSerie();
						return true;
					}
				}
				return false;
			}
		case 1:
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						activity.searchController.submitQuery();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						activity.focusSelectedSerie();
						return true;
					}
				}
				return false;
			}
		default:
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						// Only leave the field to the left when it is empty
						if (!activity.tvSearchText.getText().toString().isEmpty()) {
							// With text present, LEFT returns false, so the field moves its cursor
							// instead of leaving.
							return false;
						}
						activity.navigationMenu.requestFocus();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
						// Both CENTER and ENTER submit here, whereas mode 1 submits on CENTER
						// only.
						activity.searchController.submitQuery();
						return true;
					}
				}
				return false;
			}
		}
	}
}
