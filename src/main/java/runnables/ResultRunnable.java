package runnables;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MoviePlayerCallbacks;
import callbacks.MovieCallback;
import callbacks.SerieCallback;

import com.evdeto.tasks.MovieLoader;
import com.evdeto.tasks.SerieLoader;

/**
 * A posted UI step chosen by kind. Kinds 6 and 7: a row load that failed, movies (MovieLoader) or
 * series (SerieLoader). Kind 8 (MovieScrollRunnable): focus the restored movie card in the row
 * {@code error}, which has just been scrolled to the activity's selectedMovieIndex.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object callback;
    public final Object error;

    public ResultRunnable(int kind, Object callback, Object error) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        if (kind == 8) {
            RecyclerView.ViewHolder holder = ((RecyclerView) error)
                    .findViewHolderForAdapterPosition(((MoviePlayerCallbacks) callback).activity.selectedMovieIndex);
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        } else if (kind == 6) {
            MovieLoader.onMoviesError((MovieCallback) callback, (Exception) error);
        } else {
            SerieLoader.onSeriesError((SerieCallback) callback, (Exception) error);
        }
    }
}
