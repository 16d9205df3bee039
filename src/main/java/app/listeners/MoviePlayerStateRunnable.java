/*
 * Runnable whose action selects one MoviePlayerActivity update; every branch first checks that the
 * activity is neither finishing nor destroyed, so a runnable delivered after teardown does
 * nothing. Actions 0 and 1 switch the play/pause icon together with the controls or progress
 * state. Action 2 clears the selected movie's saved position or, with none selected, returns to
 * the movie lists. Actions 3 and 4 hide the progress indicator, 5 restarts playback, 6 refreshes
 * the position while the controls show, and any other value completes a pending start.
 */
package app.listeners;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.evdeto.R;
import com.evdeto.data.model.Movie;
import com.evdeto.ui.activities.MoviePlayerActivity;

public final class MoviePlayerStateRunnable implements Runnable {

    public final int action;
    public final MoviePlayerCallbacks callbacks;

    public MoviePlayerStateRunnable(MoviePlayerCallbacks callbacks, int action) {
        this.action = action;
        this.callbacks = callbacks;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0: {
                MoviePlayerActivity activity = this.callbacks.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.controls.playPauseButton.setImageResource(R.drawable.ic_player_play);
                    activity.playerControls.setVisibility(View.VISIBLE);
                    activity.player.getCurrentPosition();
                }
                return;
            }
            case 1: {
                MoviePlayerActivity activity = this.callbacks.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.controls.showProgress();
                    activity.controls.reset();
                    activity.controls.playPauseButton.setImageResource(R.drawable.ic_player_pause);
                }
                return;
            }
            case 2: {
                MoviePlayerActivity activity = this.callbacks.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Movie movie = activity.selectedMovie;
                    // With a selected movie, its saved position is cleared by id before
                    // savePlaybackAndReset runs; without one, the controls are hidden and the
                    // movie lists are shown.
                    if (movie != null) {
                        activity.presenter.clearPosition(movie.id);
                        MoviePlayerActivity.savePlaybackAndReset(activity);
                    } else {
                        activity.playerControls.setVisibility(View.GONE);
                        activity.moviesContainer.setVisibility(View.VISIBLE);
                        // The layout animation is looked up by resource name at runtime, then
                        // attached and scheduled so the category rows animate in on their next
                        // layout pass.
                        LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(activity, activity.getResources().getIdentifier("layout_animation_from_right", "anim", activity.getPackageName()));
                        activity.categoryList.setLayoutAnimation(loadLayoutAnimation);
                        activity.categoryList.scheduleLayoutAnimation();
                    }
                }
                return;
            }
            case 3: {
                MoviePlayerActivity activity = this.callbacks.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.controls.hideProgress();
                }
                return;
            }
            case 4: {
                MoviePlayerActivity activity = this.callbacks.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.controls.hideProgress();
                }
                return;
            }
            case 5: {
                MoviePlayerActivity activity = this.callbacks.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.controls.showProgress();
                    activity.triggerPlayback(true);
                }
                return;
            }
            case 6: {
                MoviePlayerActivity activity = this.callbacks.activity;
                // Runs only while the controls are visible.
                if (!activity.isFinishing() && !activity.isDestroyed() && activity.playerControls.getVisibility() == View.VISIBLE) {
                    // The aspect ratio is reapplied on each run, even when no position update
                    // follows.
                    activity.player.setAspectRatio(activity.aspectRatio);
                    // The position is pushed only while playing and while the user is not
                    // dragging, since PlayerSeekBarListener sets controls.seeking for the length
                    // of a touch; otherwise the thumb would jump back under the finger.
                    if (activity.player.isPlaying() && !activity.controls.seeking) {
                        long position = activity.player.getCurrentPosition();
                        activity.controls.updatePosition(position);
                    }
                }
                return;
            }
            default: {
                MoviePlayerActivity activity = this.callbacks.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Seeks only when a position is pending, startMode is nonzero and the player
                    // is seekable. The seek happens before the aspect ratio is reset.
                    if (activity.seekPosition > 0L && activity.startMode != 0 && activity.player.isSeekable()) {
                        activity.player.seekTo(activity.seekPosition);
                    }
                    // The seek bar is enabled and the duration shown only here, after any pending
                    // seek.
                    activity.controls.hideProgress();
                    activity.controls.playPauseButton.setImageResource(R.drawable.ic_player_pause);
                    activity.controls.seekBar.setEnabled(true);
                    long duration = activity.player.getDuration();
                    activity.controls.showDuration(duration);
                    // Resetting before applying the activity's ratio means the stored aspectRatio
                    // replaces whatever the player held.
                    activity.player.resetAspectRatio();
                    activity.player.setAspectRatio(activity.aspectRatio);
                    // Clearing seekPosition stops a later run of this branch from seeking to the
                    // same spot again.
                    activity.seekPosition = 0L;
                }
                return;
            }
        }
    }
}
