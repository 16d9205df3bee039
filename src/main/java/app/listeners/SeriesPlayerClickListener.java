/*
 * Click handler for SeriesPlayerActivity whose action picks the button's behaviour. Action 0 asks
 * for confirmation, 1 reopens detailSerie, 2 focuses the category list, 3 and 4 drive the search
 * controller and 5 toggles playback. Action 6 and any other value seek backward and forward while
 * keeping the controls on screen.
 */
package app.listeners;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import com.evdeto.R;
import com.evdeto.data.model.Serie;
import com.evdeto.ui.activities.SeriesPlayerActivity;

import playback.VideoPlayer;

public final class SeriesPlayerClickListener implements View.OnClickListener {

    public final int action;
    public final SeriesPlayerActivity activity;

    public SeriesPlayerClickListener(SeriesPlayerActivity seriesPlayerActivity, int action) {
        this.action = action;
        this.activity = seriesPlayerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        switch (this.action) {
            case 0:
                // Only the positive button acts, through a SeriesDialogClickListener with action
                // 1; the null negative listener lets No simply dismiss the dialog.
                new AlertDialog.Builder(seriesPlayerActivity).setTitle(R.string.clear_history_title).setMessage(R.string.clear_history_message).setPositiveButton(R.string.yes, new SeriesDialogClickListener(seriesPlayerActivity, 1)).setNegativeButton(R.string.no, null).show();
                return;
            case 1:
                Serie serie = seriesPlayerActivity.detailSerie;
                // A null detailSerie ignores the click.
                if (serie != null) {
                    seriesPlayerActivity.onSerieClick(serie);
                    return;
                }
                return;
            case 2:
                seriesPlayerActivity.categoryList.requestFocus();
                return;
            case 3:
                seriesPlayerActivity.serieInfoPanel.setVisibility(View.GONE);
                // With the detail view open the click closes it and shows search; otherwise it
                // toggles search. The info panel is hidden in both cases.
                if (seriesPlayerActivity.detailVisible) {
                    seriesPlayerActivity.hideSeriesDetail();
                    seriesPlayerActivity.searchController.showSearch();
                    return;
                }
                seriesPlayerActivity.searchController.toggleSearch();
                return;
            case 4:
                seriesPlayerActivity.searchController.submitQuery();
                return;
            case 5:
                VideoPlayer videoPlayer = seriesPlayerActivity.player;
                if (videoPlayer != null) {
                    // A playing player pauses, a paused one resumes, and any other state starts
                    // the selected episode; a null player ignores the click.
                    if (videoPlayer.isPlaying()) {
                        seriesPlayerActivity.player.pause();
                        return;
                    } else if (seriesPlayerActivity.player.getState() == VideoPlayer.STATE_PAUSED) {
                        seriesPlayerActivity.player.resume();
                        return;
                    } else {
                        seriesPlayerActivity.playSelectedEpisode();
                        return;
                    }
                }
                return;
            case 6:
                // The controls are shown only when seekBackward reports success.
                if (seriesPlayerActivity.playerControlsView.seekBackward(seriesPlayerActivity.player)) {
                    seriesPlayerActivity.playerControlsLayout.setVisibility(View.VISIBLE);
                    Handler uiHandler = seriesPlayerActivity.uiHandler;
                    SeriesFocusRunnable hideControlsRunnable = seriesPlayerActivity.hideControlsRunnable;
                    // Removing the pending hide before reposting keeps a single hide timer, so
                    // repeated seeks keep the controls up until 5 s after the last successful one.
                    uiHandler.removeCallbacks(hideControlsRunnable);
                    uiHandler.postDelayed(hideControlsRunnable, 5000L);
                }
                return;
            default:
                // Same as action 6, but with seekForward.
                if (seriesPlayerActivity.playerControlsView.seekForward(seriesPlayerActivity.player)) {
                    seriesPlayerActivity.playerControlsLayout.setVisibility(View.VISIBLE);
                    Handler uiHandler = seriesPlayerActivity.uiHandler;
                    SeriesFocusRunnable hideControlsRunnable = seriesPlayerActivity.hideControlsRunnable;
                    uiHandler.removeCallbacks(hideControlsRunnable);
                    uiHandler.postDelayed(hideControlsRunnable, 5000L);
                }
                return;
        }
    }
}
