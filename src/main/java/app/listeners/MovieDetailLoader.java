/*
 * Fetches a movie's details off the UI thread and hands the result back to MoviePlayerActivity
 * through runOnUiThread. The action picks one of two result paths. Action 0 posts MovieInfoBinder
 * mode 0 on success and MoviePlayerRunnable 4 or 5 otherwise. Any other value posts
 * MovieInfoBinder mode 1 on success and MoviePlayerRunnable 8 or 9 otherwise. Those runnables hide
 * the matching loading indicator.
 */
package app.listeners;

import android.util.Log;

import repository.MovieCatalog;

import com.evdeto.data.model.Movie;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.utils.FirebaseLogger;

/**
 * Background movie info loader wired in {@link MoviePlayerActivity}.
 */
public final class MovieDetailLoader implements Runnable {

    /**
     * Fixed at construction: 0 takes the detail-info path and any other value takes the
     * movie-details path.
     */
    public final int action;
    public final MoviePlayerActivity activity;
    public final int movieId;

    public MovieDetailLoader(MoviePlayerActivity activity, int movieId, int action) {
        this.action = action;
        this.activity = activity;
        this.movieId = movieId;
    }

    @Override
    public void run() {
        // Both branches make the same catalog lookup; only the UI callbacks and log messages
        // differ.
        switch (action) {
            // detail info
            case 0 -> {
                try {
                    Movie info = MovieCatalog.getMovieDetails(movieId);
                    // A result without a date counts as incomplete, so only movies that have a
                    // date reach the binder.
                    if (info == null || info.date == null) {
                        activity.runOnUiThread(new MoviePlayerRunnable(activity, 4));
                    } else {
                        activity.runOnUiThread(new MovieInfoBinder(activity, info, 0));
                    }
                } catch (Exception e) {
                    // An exception from the lookup is logged and still reported to the UI thread,
                    // so the loading indicator is hidden instead of left shown.
                    FirebaseLogger.logError("MoviePlayerActivity", "Error loading detail movie info", e);
                    activity.runOnUiThread(new MoviePlayerRunnable(activity, 5));
                }
            }
            // movie details
            default -> {
                try {
                    Movie info = MovieCatalog.getMovieDetails(movieId);
                    Log.d("MoviePlayerActivity", "Movie details loaded: " + info);
                    if (info == null || info.date == null) {
                        activity.runOnUiThread(new MoviePlayerRunnable(activity, 8));
                    } else {
                        activity.runOnUiThread(new MovieInfoBinder(activity, info, 1));
                    }
                } catch (Exception e) {
                    FirebaseLogger.logError("MoviePlayerActivity", "Error loading movie details", e);
                    activity.runOnUiThread(new MoviePlayerRunnable(activity, 9));
                }
            }
        }
    }
}
