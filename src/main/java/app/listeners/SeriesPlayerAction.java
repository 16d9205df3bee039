package app.listeners;

import android.view.View;

import app.ui.search.PlaybackControls;
import com.evdeto.R;
import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Serie;
import com.evdeto.ui.activities.SeriesPlayerActivity;

/**
 * Player state updates run on the UI thread of {@link SeriesPlayerActivity}.
 */
public final class SeriesPlayerAction implements Runnable {

    public final int action;
    public final SeriesPlayerCallbacks holder;

    public SeriesPlayerAction(SeriesPlayerCallbacks holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void run() {
        SeriesPlayerActivity activity = holder.activity;
        // The action may run after the activity has started finishing. In that case it is skipped,
        // so the views and player of a closing screen are never touched.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (action) {
            case 0 -> {
                activity.playbackControls.playPauseButton.setImageResource(R.drawable.ic_player_play);
                activity.playerControls.setVisibility(View.VISIBLE);
                activity.player.getCurrentPosition();
            }
            case 1 -> activity.playbackControls.hideLoading();
            // refresh progress while the controls are shown
            case 2 -> {
                // Nothing is refreshed while the controls are hidden.
                if (activity.playerControls.getVisibility() == View.VISIBLE) {
                    activity.player.setAspectRatio(activity.aspectRatio);
                    if (activity.player.isPlaying()) {
                        PlaybackControls controls = activity.playbackControls;
                        // Skip the update while the user drags the seek bar, so the thumb does not
                        // jump back under the finger.
                        if (!controls.userSeeking) {
                            controls.setProgress(activity.player.getCurrentPosition());
                        }
                    }
                }
            }
            case 3 -> {
                activity.playbackControls.show();
                activity.playbackControls.scheduleHide();
                activity.playbackControls.playPauseButton.setImageResource(R.drawable.ic_player_pause);
            }
            case 4 -> activity.playbackControls.hideLoading();
            // next episode, or the end screen
            case 5 -> {
                if (activity.autoPlayNext) {
                    Serie serie = activity.serie;
                    if (serie != null) {
                        Episode episode = activity.episode;
                        if (episode != null) {
                            // Clear the finished episode's saved position before moving on to the
                            // next one.
                            activity.positionStore.clearPosition(serie.id, episode.id);
                        }
                        SeriesPlayerActivity.playNextEpisode(activity);
                        // Returning here keeps the end screen hidden. With auto-play off or no
                        // serie loaded, the end screen is shown instead.
                        return;
                    }
                }
                activity.playerControls.setVisibility(View.GONE);
                activity.completionView.setVisibility(View.VISIBLE);
            }
            case 6 -> {
                activity.playbackControls.show();
                activity.onPlaybackError();
            }
            // ready: restore the saved position, enable seeking and start
            default -> {
                // Seek only when the saved position is above zero and the stream is seekable. Zero
                // means start from the beginning.
                if (activity.resumePosition > 0L && activity.player.isSeekable()) {
                    activity.player.seekTo(activity.resumePosition);
                }
                activity.playbackControls.hideLoading();
                activity.playbackControls.playPauseButton.setImageResource(R.drawable.ic_player_pause);
                activity.playbackControls.seekBar.setEnabled(true);
                activity.playbackControls.setDuration(activity.player.getDuration());
                activity.player.play();
                activity.player.setAspectRatio(activity.aspectRatio);
                // Reset after use so a later ready event does not seek back to the same spot.
                activity.resumePosition = 0L;
            }
        }
    }
}
