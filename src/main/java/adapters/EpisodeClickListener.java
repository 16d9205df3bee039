/*
 * Opens the player for a clicked episode. It stores the episode as the activity's selected
 * episode, then calls showPlayerView with 0L. Every mode takes the same path.
 */
package adapters;

import android.view.View;

import app.listeners.SeriesResultCallback;

import com.evdeto.data.model.Episode;

public final class EpisodeClickListener implements View.OnClickListener {
    public final EpisodeAdapter owner;
    public final Episode episode;
    public final int mode;

    public EpisodeClickListener(EpisodeAdapter owner, Episode episode, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.episode = episode;
    }

    @Override
    public final void onClick(View v) {
        EpisodeAdapter adapter;
        Episode episode;
        switch (mode) {
            case 0: {
                adapter = owner;
                SeriesResultCallback callback = adapter.owner;
                // With no callback, case 0 falls through to default, which checks again and does
                // nothing.
                if (callback != null) {
                    episode = this.episode;
                    callback.activity.selectedEpisode = episode;
                    callback.activity.showPlayerView(0L);
                    break;
                }
            }
            default: {
                adapter = owner;
                SeriesResultCallback callback = adapter.owner;
                if (callback != null) {
                    episode = this.episode;
                    callback.activity.selectedEpisode = episode;
                    callback.activity.showPlayerView(0L);
                    break;
                }
            }
        }
    }

}
