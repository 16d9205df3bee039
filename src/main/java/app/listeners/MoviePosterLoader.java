/*
 * Turns a poster source into an image URL with MovieCatalog.resolveImageUrl, then posts a
 * PosterLoadTask on the given handler. Mode 0 passes 0, for the detail image, and any other mode
 * passes 1, for the browse image. The URL is resolved on whatever thread runs this runnable, while
 * the image load runs on the handler's thread.
 */
package app.listeners;

import android.os.Handler;

import com.evdeto.ui.activities.MoviePlayerActivity;
import repository.MovieCatalog;

public final class MoviePosterLoader implements Runnable {
    public final int mode;
    public final MoviePlayerActivity activity;
    public final String source;
    public final Handler handler;

    public MoviePosterLoader(MoviePlayerActivity activity, String source, Handler handler, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.source = source;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MoviePlayerActivity moviePlayerActivity = this.activity;
                moviePlayerActivity.movieIndexer.getClass();
                String url = MovieCatalog.resolveImageUrl(this.source);
                this.handler.post(new PosterLoadTask(moviePlayerActivity, url, 0));
                return;
            default:
                MoviePlayerActivity moviePlayerActivity2 = this.activity;
                moviePlayerActivity2.movieIndexer.getClass();
                String url2 = MovieCatalog.resolveImageUrl(this.source);
                this.handler.post(new PosterLoadTask(moviePlayerActivity2, url2, 1));
                return;
        }
    }
}
