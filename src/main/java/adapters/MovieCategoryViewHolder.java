/*
 * Holds one category row's views: its number label, its title, its horizontal movie list and its
 * loading bar.
 */
package adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class MovieCategoryViewHolder extends RecyclerView.ViewHolder {
	public final TextView positionView;
	public final TextView titleView;
	public final RecyclerView moviesList;
	public final ProgressBar loadingBar;
	/**
	 * Null until the first bind. CategoryAdapter then creates it once and refills it on every
	 * later bind of this holder.
	 */
	public ContentListAdapter movieAdapter;

	public MovieCategoryViewHolder(View itemView) {
		super(itemView);
		this.positionView = itemView.findViewById(R.id.vod_category_position);
		this.titleView = itemView.findViewById(R.id.vod_category_name);
		this.moviesList = itemView.findViewById(R.id.movies_list);
		this.loadingBar = itemView.findViewById(R.id.vod_loading);
	}
}
