/*
 * Performs deferred focus and visibility changes on the series screen, chosen by mode and posted
 * to a view's queue so they run after pending layout. Mode 2 chains into mode 3 by posting again.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class SeriesFocusRunnable implements Runnable
{
	public final int mode;
	public final SeriesPlayerActivity activity;

	public SeriesFocusRunnable(SeriesPlayerActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			activity.playerControlsLayout.setVisibility(View.GONE);
			return;
		case 1:
			{
				// The holder for position 0 exists only once that item has been laid out. If it
				// has not, no focus change happens.
				RecyclerView.ViewHolder searchHistoryItemHolder = activity.searchHistoryList.findViewHolderForAdapterPosition(0);
				if (searchHistoryItemHolder != null) {
					View v = searchHistoryItemHolder.itemView;
					v.requestFocus();
				}
			}
			break;
		case 2:
			{
				// Scroll back to the top, then focus the watch button
				if (activity.categoryScrollView != null) {
					activity.categoryScrollView.smoothScrollTo(0, 0);
				}
				if (activity.watchSerieButton != null) {
					// Focus is posted to the button rather than requested directly, so it runs
					// after the scroll call has returned.
					activity.watchSerieButton.post(new SeriesFocusRunnable(activity, 3));
				}
			}
			break;
		case 3:
			activity.watchSerieButton.requestFocus();
			break;
		case 4:
			activity.watchSerieButton.requestFocus();
			break;
		case 5:
			// A posted task can run after the activity has started closing, so hiding is skipped
			// when it is finishing or destroyed.
			if (!(activity.isFinishing() || activity.isDestroyed())) {
				activity.playerControlsLayout.setVisibility(View.GONE);
			}
			break;
		case 6:
			activity.categoryList.requestFocus();
			break;
		default:
			{
				// Focus the first item of the first non-empty row, else the list itself
				for (int i = 0; i < activity.categoryList.getChildCount(); i++) {
					View container = activity.categoryList.getChildAt(i);
					if (container != null) {
						RecyclerView moviesList = container.findViewById(R.id.movies_list);
						if (moviesList != null && moviesList.getChildCount() > 0) {
							View rowFocusView = moviesList.getChildAt(0);
							if (rowFocusView != null) {
								rowFocusView.requestFocus();
								return;
							}
						}
					}
				}
				// Reached when no row has a laid-out first item, including when the list has no
				// children at all.
				activity.categoryList.requestFocus();
			}
			break;
		}
	}
}
