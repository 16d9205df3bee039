/*
 * Shows one button per season, labeled by its position, and tracks which one is selected. Focusing
 * a button moves selectedPosition and tells the host through SeasonFocusListener; click and key
 * handling go to the other listeners with the same position.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.data.model.Season;

import app.listeners.SeriesResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class SeasonAdapter extends RecyclerView.Adapter {
	public final SeriesResultCallback host;
	public List seasons = new ArrayList();
	/**
	 * Starts at 0, so the first season shows as activated before anything is focused.
	 */
	public int selectedPosition = 0;

	public SeasonAdapter(SeriesResultCallback host) {
		this.host = host;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		SeasonViewHolder holder = (SeasonViewHolder) viewHolder;
		Season season = (Season) this.seasons.get(position);
		// The label comes from the list position, not from the season: index 0 shows S1, index 4
		// shows S5.
		String seasonText = "S" + (position + 1);
		holder.nameView.setText(seasonText);
		boolean isSelected = (position == this.selectedPosition);
		holder.itemView.setActivated(isSelected);
		holder.itemView.setOnClickListener(new ItemClickListener(this, position, season));
		holder.itemView.setOnFocusChangeListener(new SeasonFocusListener(this, position, season));
		holder.itemView.setOnKeyListener(new KeyNavigationListener(position, 2, this));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View view = inflater.inflate(R.layout.item_season, viewGroup, false);
		return new SeasonViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return this.seasons.size();
	}
}
