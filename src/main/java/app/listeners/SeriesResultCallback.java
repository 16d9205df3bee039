/*
 * Receives a series config result and key presses for the series screen. Every result triggers
 * loading categories for the current menu type, whether or not it succeeded.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.evdeto.data.model.SeriesConfig;
import com.evdeto.domain.Result;
import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class SeriesResultCallback implements com.evdeto.domain.Result.Callback, app.ui.search.KeyNavigationListener
{
	public final SeriesPlayerActivity activity;

	public SeriesResultCallback(SeriesPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean handleKey(int keyCode) {
		// RIGHT focuses, in order of priority, the add-to-favourites button when details are
		// shown, the search field when the search layout is visible, or else the category list.
		// The key is always consumed.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (activity.detailVisible) {
					activity.addToFavButton.requestFocus();
				} else if (activity.tvSearchLayout.getVisibility() == View.VISIBLE) {
					activity.searchController.focusSearchField();
				} else {
					activity.categoryList.requestFocus();
				}
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onResult(Result result) {
		// On failure seriesConfig becomes null, so code that reads it must handle null.
		activity.seriesConfig = result.isSuccess() ? (SeriesConfig) result.data : null;
		activity.presenter.loadCategories(activity.menuType.id);
	}
}
