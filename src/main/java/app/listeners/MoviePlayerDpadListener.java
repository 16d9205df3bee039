package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import app.ui.search.KeyNavigationListener;

import com.evdeto.ui.activities.MoviePlayerActivity;

/**
 * D-pad handling for {@link MoviePlayerActivity}: moves focus on RIGHT.
 */
public final class MoviePlayerDpadListener implements KeyNavigationListener {

    public final MoviePlayerActivity activity;

    public MoviePlayerDpadListener(MoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleKey(int keyCode) {
        // RIGHT
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Targets are tried in order: open movie detail, then the
            // visible TV search, then the category list. A right press is always consumed.
            if (activity.movieDetailVisible) {
                activity.playMovieButton.requestFocus();
                return true;
            }
            if (activity.tvSearchLayout.getVisibility() == View.VISIBLE) {
                activity.searchController.focusSearchField();
                return true;
            }
            activity.categoryList.requestFocus();
            return true;
        }
        return false;
    }
}
