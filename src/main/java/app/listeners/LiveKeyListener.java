/*
 * Handles D-pad and channel keys for four live-player views, chosen by mode: 0 is the search
 * button, 1 the clear-search button, 2 the search text field, and any other mode the channel grid.
 * Returning true consumes the key, while false lets the view's default handling move focus or the
 * cursor. When focus leaves the search bar, the search frame's visibility is set from the text
 * length, so a frame holding text stays open.
 */
package app.listeners;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.evdeto.ui.activities.LivePlayerActivity;

public final class LiveKeyListener implements android.view.View.OnKeyListener
{
	public final LivePlayerActivity activity;
	public final int mode;

	public LiveKeyListener(LivePlayerActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (mode) {
		case 0:
			// Search button
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				// ENTER and CENTER act only on ACTION_DOWN, but the key is consumed for both down
				// and up, so the release does not also reach the button.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.d("LivePlayer", "btnSearch key ENTER → show formSearch, focus channelSearchText");
					if (activity.searchFrame.getVisibility() == View.VISIBLE) {
						activity.searchFrame.setVisibility(View.GONE);
					} else {
						activity.searchFrame.setVisibility(View.VISIBLE);
						// Showing the frame posts SearchResetRunnable mode 3, which only focuses
						// the text field. Posting defers the focus until after the visibility
						// change has been handled.
						activity.searchText.post(new SearchResetRunnable(activity, 3));
					}
				}
				return true;
			}

			// Every key other than ENTER and CENTER is acted on only for ACTION_DOWN; releases
			// pass through unconsumed.
			if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				Log.d("LivePlayer", "btnSearch key DOWN → focus channelsList");
				// Leaving downward keeps the frame open only when there is search text, so an
				// active filter stays visible.
				if (activity.searchText.length() > 0) {
					activity.searchFrame.setVisibility(View.VISIBLE);
				} else {
					activity.searchFrame.setVisibility(View.GONE);
				}
				activity.channelList.requestFocus();
				return true;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (activity.searchFrame.getVisibility() == View.VISIBLE) {
					Log.d("LivePlayer", "btnSearch key LEFT → focus channelSearchText");
					activity.searchText.requestFocus();
				} else {
					Log.d("LivePlayer", "btnSearch key LEFT → formSearch hidden, no focus change");
				}
				return true;

			// RIGHT, and UP below, are consumed with no action, so focus cannot leave the button
			// in those directions.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				Log.d("LivePlayer", "btnSearch key RIGHT → blocked");
				return true;

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_CHANNEL_UP:
				Log.d("LivePlayer", "btnSearch key UP → blocked");
				return true;

			default:
				return false;
			}

		case 1:
			// Clear-search button
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.d("LivePlayer", "clearSearch key ENTER → focus channelSearchText, clear text");
					// SearchResetRunnable mode 1 focuses the field and empties it.
					activity.searchText.post(new SearchResetRunnable(activity, 1));
				}
				return true;
			}

			if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				Log.d("LivePlayer", "clearSearch key DOWN → focus channelsList");
				if (activity.searchText.length() > 0) {
					activity.searchFrame.setVisibility(View.VISIBLE);
				} else {
					activity.searchFrame.setVisibility(View.GONE);
				}
				activity.channelList.requestFocus();
				return true;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				Log.d("LivePlayer", "clearSearch key LEFT → focus channelSearchText");
				if (activity.searchText.length() > 0) {
					activity.searchFrame.setVisibility(View.VISIBLE);
				} else {
					activity.searchFrame.setVisibility(View.GONE);
				}
				activity.searchText.requestFocus();
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				Log.d("LivePlayer", "clearSearch key RIGHT → focus btnSearch");
				if (activity.searchText.length() > 0) {
					activity.searchFrame.setVisibility(View.VISIBLE);
				} else {
					activity.searchFrame.setVisibility(View.GONE);
				}
				activity.searchButton.requestFocus();
				return true;

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_CHANNEL_UP:
				Log.d("LivePlayer", "clearSearch key UP → blocked");
				return true;

			default:
				return false;
			}

		case 2:
			// Search text field
			if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				Log.d("LivePlayer", "channelSearchText key DOWN → focus channelsList");
				if (activity.searchText.length() > 0) {
					activity.searchFrame.setVisibility(View.VISIBLE);
				} else {
					activity.searchFrame.setVisibility(View.GONE);
				}
				activity.channelList.requestFocus();
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// With "abc" and the cursor at 3, 3 >= 3 holds, so RIGHT leaves the field. With
				// the cursor at 1, false is returned and the field moves its cursor.
				if (activity.searchText.getSelectionEnd() >= activity.searchText.length()) {
					if (activity.searchText.length() > 0) {
						Log.d("LivePlayer", "channelSearchText key RIGHT end → focus clearSearch");
						activity.searchFrame.setVisibility(View.VISIBLE);
						activity.searchClearButton.requestFocus();
					} else {
						Log.d("LivePlayer", "channelSearchText key RIGHT end (empty) → focus btnSearch");
						activity.searchButton.requestFocus();
					}
					return true;
				}
				// Let the field move the cursor
				Log.d("LivePlayer", "channelSearchText key RIGHT → move cursor");
				return false;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				Log.d("LivePlayer", "channelSearchText key LEFT → move cursor");
				return false;

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_CHANNEL_UP:
				Log.d("LivePlayer", "channelSearchText key UP → blocked");
				return true;

			default:
				return false;
			}

		default:
			// Channel grid
			if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

			switch (keyCode)
			{
			// BACK in the grid only hides the popup window, and the key is consumed.
			case KeyEvent.KEYCODE_BACK:
				activity.popupWindow.setVisibility(View.GONE);
				return true;

			case KeyEvent.KEYCODE_DPAD_UP:
				Log.d("LivePlayerActivity", "Channel Up / Next / DPAD_UP pressed");
				// At the first item UP also moves focus to the search button, but false is
				// returned so the grid still handles the key.
				if (activity.channelList.getSelectedItemPosition() == 0) {
					activity.searchButton.requestFocus();
				}
				return false;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				// backAction 1, 2 and 3 open the add-favourites, delete and move dialogs, and 0
				// moves focus to the selected category. Any other value falls through to the RIGHT
				// handling.
				if (activity.backAction == 1) {
					activity.showAddFavoritesDialog();
					return true;
				}
				if (activity.backAction == 2) {
					activity.showDeleteChannelsDialog();
					return true;
				}
				if (activity.backAction == 3) {
					activity.showMoveChannelsDialog();
					return true;
				}
				if (activity.backAction == 0) {
					activity.categoryList.smoothScrollToPositionFromTop(activity.categoryController.selectedPosition, 0, 100);
					activity.categoryList.setSelection(activity.categoryController.selectedPosition);
					activity.categoryList.requestFocus();
					return true;
				}
				// Any other mode is handled like RIGHT
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// If nothing is selected, getSelectedItemPosition returns -1, which equals size()
				// - 1 for an empty list, so focus also goes to the search button. In every case
				// the grid then scrolls to its last visible position and selects it.
				if (activity.channelList.getSelectedItemPosition() == activity.channelController.channelItems.size() - 1) {
					activity.searchButton.requestFocus();
				}
				GridView grid = activity.channelList;
				grid.smoothScrollToPositionFromTop(grid.getLastVisiblePosition(), 0, 100);
				grid.setSelection(grid.getLastVisiblePosition());
				return true;

			default:
				return false;
			}
		}
	}
}
