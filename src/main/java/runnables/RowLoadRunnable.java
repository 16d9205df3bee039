package runnables;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdeto.data.model.Movie;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.utils.Constants;

import java.util.List;

import adapters.ContentListAdapter;
import adapters.EpisodeAdapter;
import adapters.EpisodeViewHolder;
import adapters.MovieViewHolder;
import adapters.PosterLoader;
import adapters.SerieViewHolder;
import adapters.ThumbnailLoader;
import app.binding.ListBinding;
import app.listeners.SeriesFocusRunnable;
import repository.MovieCatalog;

/**
 * One Runnable for several jobs of the series and movie rows, chosen by mode; owner, item and
 * target are what the job works on.
 * 4 (UI thread): a series row finished loading; push its series to the adapter and, for the first
 *   row with series, fill the info panel and focus the watch button.
 * 5 (background): resolve an episode thumbnail URL, then load it into the row.
 * 6 (background): resolve a movie card's poster URL, then load it into the card.
 * 7 (background): resolve a serie card's poster URL, then load it into the card.
 */
public final class RowLoadRunnable implements Runnable {
    public final Object owner;
    public final Object item;
    public final Object target;
    public final int mode;

    public RowLoadRunnable(Object owner, Object item, Object target, int mode) {
        this.owner = owner;
        this.item = item;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 4: {
                ListBinding binding = (ListBinding) owner;
                SerieCategory category = (SerieCategory) item;
                List series = (List) target;
                SeriesPlayerActivity activity = (SeriesPlayerActivity) binding.activity;
                if (activity.isFinishing() || activity.isDestroyed()) return;
                if (activity.categoryAdapter != null) {
                    activity.categoryAdapter.updateSeries(category.id, series);
                }
                // The first row's first serie fills the info panel, as for rows that arrive with
                // their series (SeriesPlayerActivity.onCategoriesReady). Rows load in parallel, so
                // this waits until the first row left is loaded (empty rows are removed above).
                SerieCategory first = activity.categories.isEmpty() ? null : activity.categories.get(0);
                if (!activity.firstCategoryLoaded && first != null && !first.series.isEmpty()) {
                    activity.firstCategoryLoaded = true;
                    activity.loadSerieDetail(first.series.get(0));
                    activity.watchSerieButton.post(new SeriesFocusRunnable(activity, 4));
                }
                return;
            }
            case 5: {
                EpisodeAdapter adapter = (EpisodeAdapter) owner;
                EpisodeViewHolder holder = (EpisodeViewHolder) target;
                String url = adapter.remoteSource.resolveImageUrl((String) item);
                SeriesPlayerActivity activity = adapter.owner.activity;
                holder.itemView.post(() -> {
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                    Glide.with(holder.itemView.getContext()).asBitmap().load(url).into(holder.thumbnail);
                });
                return;
            }
            case 6: {
                ContentListAdapter adapter = (ContentListAdapter) owner;
                Movie movie = (Movie) item;
                MovieViewHolder holder = (MovieViewHolder) target;
                String url = MovieCatalog.resolveImageUrl(Constants.getServerUrl() + "/logo/vod/" + movie.id);
                adapter.activity.runOnUiThread(() -> {
                    if (stillShows(adapter, holder, movie)) new ThumbnailLoader(holder, url, 0).run();
                });
                return;
            }
            default: {
                ContentListAdapter adapter = (ContentListAdapter) owner;
                Serie serie = (Serie) item;
                SerieViewHolder holder = (SerieViewHolder) target;
                // Same choice as SeriesPlayerActivity.loadBackdrop: the cover, else the server logo
                String url = serie.coverUrl != null && !serie.coverUrl.isEmpty()
                        ? serie.coverUrl.replace("https://", "http://")
                        : Constants.getServerUrl() + "/logo/serie/" + serie.id;
                String resolved = ((SerieRemoteSource) adapter.callback).resolveImageUrl(url);
                adapter.activity.runOnUiThread(() -> {
                    if (stillShows(adapter, holder, serie)) new PosterLoader(holder, resolved, 0).run();
                });
            }
        }
    }

    /**
     * A card may be rebound to another item, or its screen left, while its poster URL resolves; the
     * late poster is then dropped.
     */
    private static boolean stillShows(ContentListAdapter adapter, RecyclerView.ViewHolder holder, Object item) {
        int position = holder.getBindingAdapterPosition();
        return !adapter.activity.isFinishing() && !adapter.activity.isDestroyed()
                && position != RecyclerView.NO_POSITION && position < adapter.items.size()
                && adapter.items.get(position) == item;
    }
}
