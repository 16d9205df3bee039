/*
 * Holds the views of one series category row: a position label, a name label, a horizontal list of
 * series and a loading spinner. SeriesCategoryAdapter fills them on bind.
 */
package adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView positionText;
    public final TextView nameText;
    public final RecyclerView moviesList;
    /**
     * Not final because SeriesCategoryAdapter creates it lazily on the first bind or load, then
     * reuses it by replacing its items.
     */
    public ContentListAdapter movieAdapter;
    public final ProgressBar loadingBar;

    public CategoryViewHolder(View view) {
        super(view);
        positionText = view.findViewById(R.id.vod_category_position);
        nameText = view.findViewById(R.id.vod_category_name);
        moviesList = view.findViewById(R.id.movies_list);
        loadingBar = view.findViewById(R.id.vod_loading);
    }
}
