/*
 * Restores the movie selection in two delayed steps. Action 0 scrolls the category list to
 * selectedCategoryIndex and 300 ms later posts action 1. That step scrolls the row's nested
 * movies_list to selectedMovieIndex and 100 ms later posts a ResultRunnable with code 8.
 */
package app.listeners;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.ui.activities.MoviePlayerActivity;

import runnables.ResultRunnable;

public final class MovieScrollRunnable implements Runnable {

    public final int action;
    public final MoviePlayerCallbacks callbacks;

    public MovieScrollRunnable(MoviePlayerCallbacks playerCallbacks, int action) {
        this.action = action;
        this.callbacks = playerCallbacks;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0: {
                MoviePlayerCallbacks playerCallbacks = this.callbacks;
                MoviePlayerActivity moviePlayerActivity = playerCallbacks.activity;
                if (moviePlayerActivity.selectedMovie != null) {
                    int categoryIndex = moviePlayerActivity.selectedCategoryIndex;
                    // A negative index skips the scroll and ends the chain.
                    if (categoryIndex >= 0) {
                        moviePlayerActivity.categoryList.scrollToPosition(categoryIndex);
                        // The delay gives the RecyclerView time to lay out the scrolled-to row;
                        // new Handler() binds to the calling thread's Looper.
                        new Handler().postDelayed(new MovieScrollRunnable(playerCallbacks, 1), 300L);
                    }
                }
                return;
            }
            default: {
                MoviePlayerCallbacks playerCallbacks = this.callbacks;
                MoviePlayerActivity moviePlayerActivity = playerCallbacks.activity;
                // findViewHolderForAdapterPosition returns null when the row is not laid out yet,
                // and then the chain stops with nothing scrolled.
                RecyclerView.ViewHolder viewHolder = moviePlayerActivity.categoryList.findViewHolderForAdapterPosition(moviePlayerActivity.selectedCategoryIndex);
                if (viewHolder != null) {
                    RecyclerView recyclerView = viewHolder.itemView.findViewById(R.id.movies_list);
                    if (recyclerView != null) {
                        int movieIndex = moviePlayerActivity.selectedMovieIndex;
                        if (movieIndex >= 0) {
                            recyclerView.scrollToPosition(movieIndex);
                            new Handler().postDelayed(new ResultRunnable(8, playerCallbacks, recyclerView), 100L);
                        }
                    }
                }
                return;
            }
        }
    }
}
