/*
 * Binds a season's episodes to RecyclerView rows showing a title, a number, an optional plot and a
 * thumbnail, and attaches click and key listeners to each row. Every row shows the same thumbnail,
 * built from the adapter-wide imagePath. It is loaded through Glide, or, on devices below Android
 * O when a remote source is set, through a RowLoadRunnable on a new thread. Key handling goes to
 * KeyNavigationListener kind 0, which reads episodes and playerHost from this adapter. Recycling
 * cancels the row's Glide request so that a pending load does not fill a reused row.
 */
package adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.data.model.Episode;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.utils.Constants;

import app.listeners.SeriesResultCallback;

import runnables.RowLoadRunnable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public final class EpisodeAdapter extends RecyclerView.Adapter {
    /**
     * KeyNavigationListener reads this to move focus from the first episode to the season tabs;
     * while it is null, UP on the first row is not consumed.
     */
    public SeriesResultCallback playerHost;
    /**
     * Starts empty, so the list shows nothing until it is replaced or filled.
     */
    public List episodes = new ArrayList<>();
    public final SeriesResultCallback owner;
    public final String imagePath;
    public final SerieRemoteSource remoteSource;

    public EpisodeAdapter(SeriesResultCallback owner, String imagePath, SerieRemoteSource remoteSource) {
        this.owner = owner;
        this.imagePath = imagePath;
        this.remoteSource = remoteSource;
    }

    @Override
    public final int getItemCount() {
        return episodes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        Episode episode = (Episode) this.episodes.get(position);
        String name = episode.name;
        if (name != null && !name.isEmpty()) {
            holder.titleView.setText(episode.name);
        } else {
            // A blank or missing name falls back to the number; for example, episode 3 shows
            // "Épisode 3".
            holder.titleView.setText("Épisode " + episode.episodeNumber);
        }
        holder.numberView.setText("" + episode.episodeNumber);
        String plot = episode.plot;
        TextView description = holder.descriptionView;
        if (plot != null && !plot.isEmpty()) {
            description.setText(episode.plot);
            // VISIBLE is set explicitly because a recycled row may still be GONE from an
            // episode without a plot.
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        ImageView thumbnail = holder.thumbnail;
        String path = this.imagePath;
        if (path != null && !path.isEmpty()) {
            // A relative path gets the server URL prefixed, so "img/s1.jpg" becomes serverUrl +
            // "/img/s1.jpg"; anything that starts with http, including https, is used as is.
            if (!path.startsWith("http")) {
                path = Constants.getServerUrl() + "/" + path;
            }
            // Older devices load the thumbnail on a background thread
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && this.remoteSource != null) {
                new Thread(new RowLoadRunnable(this, path, holder, 5)).start();
            } else {
                Glide.with(holder.itemView.getContext()).asBitmap().load(path).into(thumbnail);
            }
        } else {
            thumbnail.setImageResource(R.drawable.default_logo_vod);
        }
        // Mode 0 handles a click on the whole row and mode 1 handles the play button; both
        // listeners get the same episode.
        holder.itemView.setOnClickListener(new EpisodeClickListener(this, episode, 0));
        EpisodeClickListener playListener = new EpisodeClickListener(this, episode, 1);
        holder.playButton.setOnClickListener(playListener);
        holder.itemView.setOnKeyListener(new KeyNavigationListener(position, 0, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_episode_row, group, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        super.onViewRecycled(holder);
        RequestManager requestManager = Glide.with(holder.itemView.getContext());
        ImageView thumbnail = holder.thumbnail;
        requestManager.getClass();
        // Cancelling the Glide request and emptying the image keeps the previous episode's
        // thumbnail from showing when the row is bound again.
        requestManager.clear(thumbnail);
        thumbnail.setImageDrawable(null);
    }
}
