/*
 * Packs one category load into a Runnable so it can be queued and run later. The fields are final,
 * so the task always forwards the same id, category list and callback to
 * MovieLoader.loadInBackground on whichever thread runs it.
 */
package runnables;

import callbacks.MovieCallback;

import com.evdeto.data.model.MovieCategory;
import com.evdeto.tasks.MovieLoader;

import java.util.List;

/**
 * Fetches one category's movies on MovieLoader's pool.
 */
public final class MovieLoadTask implements Runnable {
    public final int categoryId;
    public final List<MovieCategory> categories;
    public final MovieCallback callback;

    public MovieLoadTask(int categoryId, List<MovieCategory> categories, MovieCallback callback) {
        this.categoryId = categoryId;
        this.categories = categories;
        this.callback = callback;
    }

    @Override
    public void run() {
        MovieLoader.loadInBackground(categoryId, categories, callback);
    }
}
