/*
 * Makes a focused season button the selected one and asks the host's activity to show that season.
 */
package adapters;

import android.view.View;

import com.evdeto.data.model.Season;

import app.listeners.SeriesResultCallback;

public final class SeasonFocusListener implements View.OnFocusChangeListener {
	public final int position;
	public final Season season;
	public final SeasonAdapter adapter;

	public SeasonFocusListener(SeasonAdapter adapter, int position, Season season) {
		this.adapter = adapter;
		this.position = position;
		this.season = season;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		SeasonAdapter adapter = this.adapter;
		if (hasFocus) {
			int previousIndex = adapter.selectedPosition;
			adapter.selectedPosition = this.position;
			// Only the old and new rows are redrawn: moving from 0 to 2 notifies 0 and 2.
			// Refocusing the same row redraws nothing but still calls selectSeason.
			if (previousIndex != this.position) {
				adapter.notifyItemChanged(previousIndex);
				adapter.notifyItemChanged(this.position);
			}
			SeriesResultCallback host = adapter.host;
			if (host != null) {
				host.activity.selectSeason(this.season, this.position);
			}
		} else {
			// Losing focus changes nothing.
			adapter.getClass();
		}
	}
}
