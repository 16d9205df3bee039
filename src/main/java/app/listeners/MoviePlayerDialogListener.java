/*
 * Handles the positive button of MoviePlayerActivity dialogs: action 0 finishes the activity, and
 * any other value clears the saved search history.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import repository.SearchHistory;

import com.evdeto.R;
import com.evdeto.ui.activities.MoviePlayerActivity;

/**
 * Yes listeners for dialogs wired in {@link MoviePlayerActivity}.
 */
public final class MoviePlayerDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MoviePlayerActivity activity;

    public MoviePlayerDialogListener(MoviePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // finish the activity
            case 0 -> activity.finish();
            // clear history
            default -> {
                // Removing the history key from its SharedPreferences wipes the stored list. The
                // UI is then refreshed so the shown list matches, and a short toast confirms it.
                SearchHistory history = activity.searchHistory;
                history.preferences.edit().remove(history.key).apply();
                activity.updateSearchHistoryUi();
                Toast.makeText(activity, R.string.history_cleared, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
