package loaders;

import callbacks.MovieCallback;
import callbacks.SerieCallback;

import com.evdeto.data.model.MovieCategory;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.tasks.MovieLoader;
import com.evdeto.tasks.SerieLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of the movie and series row loads. Kind 0: movies fetched, store them (UI thread).
 * Kind 1: a movie row was filled, redraw it (UI thread). Kind 2: series fetched, store them (UI
 * thread). Kind 3: fetch a category's series (worker thread).
 */
public final class LoaderRunnable implements Runnable {
    public final int kind;
    public final List categories;
    public final int categoryId;
    public final List items;
    public final Object callback;
    public final Object source;
    public final int position;

    /**
     * Kind 1, built by MovieLoader.onMoviesLoaded once category.movies holds the movies.
     */
    public LoaderRunnable(MovieLoadCallback callback, MovieCategory category, ArrayList movies, int position) {
        this.kind = 1;
        this.categories = null;
        this.categoryId = category.id;
        this.items = movies;
        this.callback = callback;
        this.source = category;
        this.position = position;
    }

    /**
     * Kind 0 (MovieLoader.loadInBackground).
     */
    public LoaderRunnable(List categories, int categoryId, ArrayList movies, MovieCallback callback, int kind) {
        this.kind = kind;
        this.categories = categories;
        this.categoryId = categoryId;
        this.items = movies;
        this.callback = callback;
        this.source = null;
        this.position = -1;
    }

    /**
     * Kind 2 (SerieLoader.loadInBackground).
     */
    public LoaderRunnable(List categories, int categoryId, List series, SerieCallback callback, int kind) {
        this.kind = kind;
        this.categories = categories;
        this.categoryId = categoryId;
        this.items = series;
        this.callback = callback;
        this.source = null;
        this.position = -1;
    }

    /**
     * Kind 3 (SerieLoader.loadSeries).
     */
    public LoaderRunnable(SerieRemoteSource source, int categoryId, List categories, SerieCallback callback) {
        this.kind = 3;
        this.categories = categories;
        this.categoryId = categoryId;
        this.items = null;
        this.callback = callback;
        this.source = source;
        this.position = -1;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MovieLoader.onMoviesLoaded(categories, categoryId, (ArrayList) items, (MovieCallback) callback);
                return;
            case 1: {
                MovieLoadCallback loadCallback = (MovieLoadCallback) callback;
                // The row rebinds from category.movies and leaves its loading state.
                if (loadCallback.activity.categoryAdapter != null && !loadCallback.activity.isDestroyed()) {
                    loadCallback.activity.categoryAdapter.notifyItemChanged(position);
                }
                return;
            }
            case 2:
                SerieLoader.onSeriesLoaded(categories, categoryId, items, (SerieCallback) callback);
                return;
            default:
                SerieLoader.loadInBackground((SerieRemoteSource) source, categoryId, categories, (SerieCallback) callback);
        }
    }
}
