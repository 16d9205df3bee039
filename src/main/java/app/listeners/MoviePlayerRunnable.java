/*
 * Gathers small UI-thread tasks for MoviePlayerActivity into one Runnable picked by an int action:
 * hiding controls, showing or hiding the two loading indicators, and moving focus.
 * MovieDetailLoader posts actions 4, 5, 8 and 9 after a lookup, and MoviePlayerKeyListener posts
 * action 6 after scrolling the history list. Action 10 starts a scroll and then posts a new
 * instance with action 2, so the focus request runs on a later message. Values 12 and above all
 * run the first-movie focus search.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.ui.activities.MoviePlayerActivity;

/**
 * No-arg UI runnable dispatch for {@link MoviePlayerActivity} posts.
 */
public final class MoviePlayerRunnable implements Runnable {

    public final int action;
    public final MoviePlayerActivity activity;

    public MoviePlayerRunnable(MoviePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            // hide player controls
            case 0 -> activity.playerControls.setVisibility(View.GONE);
            // focus category list
            case 1 -> activity.categoryList.requestFocus();
            // focus watch button
            case 2 -> activity.watchMovieButton.requestFocus();
            // show detail loading
            case 3 -> activity.detailLoading.setVisibility(View.VISIBLE);
            // detail info fallback -> hide loading
            case 4 -> activity.detailLoading.setVisibility(View.GONE);
            // detail info error -> hide loading
            case 5 -> activity.detailLoading.setVisibility(View.GONE);
            // focus first history item
            case 6 -> {
                // Returns null when row 0 has no laid-out view yet, and focus is then left where
                // it was.
                RecyclerView.ViewHolder firstItem = activity.searchHistoryList.findViewHolderForAdapterPosition(0);
                if (firstItem != null) {
                    firstItem.itemView.requestFocus();
                }
            }
            // show details loading
            case 7 -> activity.detailsLoading.setVisibility(View.VISIBLE);
            // details incomplete -> hide loading
            case 8 -> {
                activity.detailsLoading.setVisibility(View.GONE);
                Log.w("MoviePlayerActivity", "Movie details incomplete");
            }
            // details error -> hide loading
            case 9 -> activity.detailsLoading.setVisibility(View.GONE);
            // scroll to top + focus watch button
            case 10 -> {
                // Each view is null-checked, so a missing scroll view or button just skips its
                // step.
                NestedScrollView scrollView = activity.categoryScrollView;
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
                View button = activity.watchMovieButton;
                if (button != null) {
                    // Posting defers the focus request to a later message, after the scroll call
                    // has been issued.
                    button.post(new MoviePlayerRunnable(activity, 2));
                }
            }
            // auto hide controls
            case 11 -> {
                // A delayed post can fire after the activity starts closing; this check skips the
                // hide then.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.playerControls.setVisibility(View.GONE);
                }
            }
            // focus the first movie of the first category that has one
            default -> {
                // Walks the attached category rows in order. For example, if row 0's movies list
                // is empty and row 1 holds three movies, focus goes to row 1's first movie.
                for (int i = 0; i < activity.categoryList.getChildCount(); i++) {
                    View categoryView = activity.categoryList.getChildAt(i);
                    if (categoryView != null) {
                        RecyclerView moviesList = categoryView.findViewById(R.id.movies_list);
                        if (moviesList != null && moviesList.getChildCount() > 0) {
                            View firstChild = moviesList.getChildAt(0);
                            if (firstChild != null) {
                                firstChild.requestFocus();
                                return;
                            }
                        }
                    }
                }
                // Reached only when no attached row had a movie view to focus.
                activity.categoryList.requestFocus();
            }
        }
    }
}
