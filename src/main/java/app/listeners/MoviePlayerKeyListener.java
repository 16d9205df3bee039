package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.evdeto.ui.activities.MoviePlayerActivity;

/**
 * D-pad / keyboard listeners wired in {@link MoviePlayerActivity}.
 */
public final class MoviePlayerKeyListener implements View.OnKeyListener {

    public final int action;
    public final MoviePlayerActivity activity;

    public MoviePlayerKeyListener(MoviePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Key-up returns false and is not consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (action) {
            case 0 -> {
                // D-pad center submits the search, and right moves to the selected
                // movie.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    activity.searchController.submitQuery();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    activity.focusSelectedMovie();
                    return true;
                }
            }
            case 1 -> {
                // Left goes to the navigation menu only when the field is empty. Otherwise
                // false leaves the key to the text field.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (activity.tvSearchText.getText().toString().isEmpty()) {
                        activity.navigationMenu.requestFocus();
                        return true;
                    }
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    activity.searchController.submitQuery();
                    return true;
                }
            }
            // dpad down -> focus history list
            default -> {
                // Down works only while the history list is shown. It scrolls to the top
                // first, then focuses row 0 on a later post.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && activity.searchHistoryList.getVisibility() == View.VISIBLE) {
                    activity.searchHistoryList.scrollToPosition(0);
                    activity.searchHistoryList.post(new MoviePlayerRunnable(activity, 6));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    activity.focusSelectedMovie();
                    return true;
                }
            }
        }
        // Unmatched keys in any case end here and are not consumed.
        return false;
    }
}
