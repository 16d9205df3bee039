/*
 * Routes clicks in MoviePlayerActivity to one of nine behaviours chosen by the int passed at
 * construction: start playback, open a selected movie, move focus, submit search, confirm history
 * clearing, dismiss the detail view, play/pause, and seek. Each instance holds only the activity
 * and the action code, and all state it reads or changes lives in the activity. Action 4 opens a
 * confirm dialog whose yes button is handled by MoviePlayerDialogListener action 1. Values 8 and
 * above all fast forward.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.evdeto.R;
import com.evdeto.ui.activities.MoviePlayerActivity;

import playback.VideoPlayer;

/**
 * Click listeners wired in {@link MoviePlayerActivity} delegating to
 * activity handlers.
 */
public final class MoviePlayerClickListener implements View.OnClickListener {

    /**
     * 0 to 7 select the named cases; any other value means fast forward.
     */
    public final int action;
    public final MoviePlayerActivity activity;

    public MoviePlayerClickListener(MoviePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // play from the start
            case 0 -> activity.playFrom(0L);
            // play selected movie
            case 1 -> {
                // The click does nothing when no movie is pending.
                if (activity.pendingMovie != null) {
                    activity.onMovieClick(activity.pendingMovie);
                }
            }
            // focus category list
            case 2 -> activity.categoryList.requestFocus();
            // TV search -> submit
            case 3 -> activity.searchController.submitQuery();
            // clear history -> confirm
            case 4 -> new AlertDialog.Builder(activity)
                    .setTitle(R.string.clear_history_title)
                    .setMessage(R.string.clear_history_message)
                    .setPositiveButton(R.string.yes, new MoviePlayerDialogListener(activity, 1))
                    .setNegativeButton(R.string.no, null)
                    .show();
            // dismiss detail, return to search results
            case 5 -> {
                activity.movieInfos.setVisibility(View.GONE);
                // With the detail shown, closing it reopens search; otherwise the search view is
                // toggled.
                if (activity.movieDetailVisible) {
                    activity.hideMovieDetail();
                    activity.searchController.showSearch();
                } else {
                    activity.searchController.toggleSearch();
                }
            }
            // play/pause
            case 6 -> {
                // With no player the click is ignored.
                if (activity.player == null) {
                    break;
                }
                // Three-way choice: a playing player pauses, a paused one resumes, and any other
                // state starts playback anew through triggerPlayback(false).
                if (activity.player.isPlaying()) {
                    activity.player.pause();
                } else if (activity.player.getState() == VideoPlayer.STATE_PAUSED) {
                    activity.player.resume();
                } else {
                    activity.triggerPlayback(false);
                }
            }
            // rewind
            case 7 -> {
                // Controls are shown and the hide timer restarted only when the seek reports
                // success. Removing the pending callback first means repeated presses push the
                // auto-hide to 5000 ms after the last seek instead of stacking several posts.
                if (activity.controls.seekBackward(activity.player)) {
                    activity.playerControls.setVisibility(View.VISIBLE);
                    activity.uiHandler.removeCallbacks(activity.hideControlsRunnable);
                    activity.uiHandler.postDelayed(activity.hideControlsRunnable, 5000L);
                }
            }
            // fast forward
            default -> {
                if (activity.controls.seekForward(activity.player)) {
                    activity.playerControls.setVisibility(View.VISIBLE);
                    activity.uiHandler.removeCallbacks(activity.hideControlsRunnable);
                    activity.uiHandler.postDelayed(activity.hideControlsRunnable, 5000L);
                }
            }
        }
    }
}
