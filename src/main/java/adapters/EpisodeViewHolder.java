/*
 * Looks up the views of one item_episode_row once, when it is inflated, so EpisodeAdapter can
 * rebind each recycled row without repeating the lookups; a field is null if the layout lacks its
 * id.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView titleView;
    public final TextView numberView;
    public final TextView descriptionView;
    public final ImageView playButton;

    public EpisodeViewHolder(View view) {
        super(view);
        thumbnail = view.findViewById(R.id.episode_thumb);
        titleView = view.findViewById(R.id.episode_title);
        numberView = view.findViewById(R.id.episode_number);
        descriptionView = view.findViewById(R.id.episode_desc);
        playButton = view.findViewById(R.id.btn_episode_play);
    }
}
