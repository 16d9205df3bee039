package loaders;

import callbacks.MovieCallback;

import com.evdeto.data.model.MovieCategory;
import com.evdeto.ui.activities.MoviePlayerActivity;

/**
 * One category row's movie load: MovieLoader fills category.movies, then redraws the row at
 * position.
 */
public final class MovieLoadCallback implements MovieCallback {
    public final MoviePlayerActivity activity;
    public final MovieCategory category;
    public final int position;

    public MovieLoadCallback(MoviePlayerActivity activity, MovieCategory category, int position) {
        this.activity = activity;
        this.category = category;
        this.position = position;
    }
}
