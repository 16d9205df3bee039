/*
 * Caches the views of one movie card for binding. CardFocusListener toggles the activated state of
 * borderWrapper together with the item view, and ThumbnailLoader fills imageView.
 */
package adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class MovieViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final ImageView imageView;
    public final TextView movieTitleView;
    /**
     * Null if the layout has no border_wrapper; CardFocusListener checks for that before using it.
     */
    public final FrameLayout borderWrapper;

    public MovieViewHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.name);
        imageView = view.findViewById(R.id.image);
        movieTitleView = view.findViewById(R.id.movie_title);
        borderWrapper = view.findViewById(R.id.border_wrapper);
    }
}
