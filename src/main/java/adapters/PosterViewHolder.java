/*
 * Holds the poster image and name label of one poster item. They are looked up once when the
 * holder is created.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class PosterViewHolder extends RecyclerView.ViewHolder {
    public final ImageView posterImage;
    public final TextView nameText;

    public PosterViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.name);
        posterImage = itemView.findViewById(R.id.image);
    }
}
