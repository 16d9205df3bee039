/*
 * Applies player state updates for SeriesPlayerActivity on its UI thread, picked by an int action
 * and reaching the activity through the SeriesPlayerCallbacks holder. Every run first returns with
 * no effect if the activity is finishing or destroyed. The cases cover showing the paused state,
 * progress changes, the periodic position refresh, the start of loading, the end of an episode,
 * starting the selected episode, and the ready state. Values 7 and above all run the ready branch.
 */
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

    /**
     * 0 to 6 select named cases; any other value runs the ready branch.
     */
    public final int action;
    public final SeriesPlayerCallbacks holder;

    public SeriesPlayerAction(SeriesPlayerCallbacks holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void run() {
        SeriesPlayerActivity activity = holder.activity;
        // Skips callbacks that arrive once the activity is closing, before any view or player is
        // touched.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (action) {
            case 0 -> {
                activity.playerControlsView.playPauseButton.setImageResource(R.drawable.ic_player_play);
                activity.playerControlsLayout.setVisibility(View.VISIBLE);
                activity.player.getCurrentPosition();
            }
            case 1 -> activity.playerControlsView.hideProgress();
            // refresh progress while the controls are shown
            case 2 -> {
                // Runs only while controls are visible. The aspect ratio is reapplied each time,
                // and the position is updated only while playing and not while the user is
                // dragging the seek bar, so the refresh does not fight the drag.
                if (activity.playerControlsLayout.getVisibility() == View.VISIBLE) {
                    activity.player.setAspectRatio(activity.aspectRatio);
                    if (activity.player.isPlaying()) {
                        PlaybackControls controls = activity.playerControlsView;
                        if (!controls.seeking) {
                            controls.updatePosition(activity.player.getCurrentPosition());
                        }
                    }
                }
            }
            // Loading starts: progress is shown, the controls are reset, and the button shows the
            // pause icon.
            case 3 -> {
                activity.playerControlsView.showProgress();
                activity.playerControlsView.reset();
                activity.playerControlsView.playPauseButton.setImageResource(R.drawable.ic_player_pause);
            }
            case 4 -> activity.playerControlsView.hideProgress();
            // next episode, or back to the series list
            case 5 -> {
                // With auto-play on and a serie selected, the finished episode's saved position is
                // cleared first, then the next episode is played.
                if (activity.autoPlayNext) {
                    Serie serie = activity.selectedSerie;
                    if (serie != null) {
                        Episode episode = activity.selectedEpisode;
                        if (episode != null) {
                            activity.presenter.clearPosition(serie.id, episode.id);
                        }
                        SeriesPlayerActivity.playNextEpisode(activity);
                        // Returning here keeps the series list hidden. With auto-play off or no
                        // serie loaded, the series list is shown instead.
                        return;
                    }
                }
                activity.playerControlsLayout.setVisibility(View.GONE);
                activity.seriesContainer.setVisibility(View.VISIBLE);
            }
            case 6 -> {
                activity.playerControlsView.showProgress();
                activity.playSelectedEpisode();
            }
            // ready: restore the saved position, enable seeking and start
            default -> {
                // Seeks only to a positive saved position on a seekable stream. resumePosition is
                // reset to 0 at the end, so a saved point is applied once.
                if (activity.resumePosition > 0L && activity.player.isSeekable()) {
                    activity.player.seekTo(activity.resumePosition);
                }
                activity.playerControlsView.hideProgress();
                activity.playerControlsView.playPauseButton.setImageResource(R.drawable.ic_player_pause);
                activity.playerControlsView.seekBar.setEnabled(true);
                activity.playerControlsView.showDuration(activity.player.getDuration());
                // The ratio is reset and then set to the chosen one, so the setting is applied
                // fresh to the newly ready media.
                activity.player.resetAspectRatio();
                activity.player.setAspectRatio(activity.aspectRatio);
                activity.resumePosition = 0L;
            }
        }
    }
}
