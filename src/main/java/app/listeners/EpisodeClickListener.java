/*
 * Starts playback of one episode when its view is clicked, from a start position fixed when the
 * listener is created.
 */
package app.listeners;

import android.view.View;

import com.evdeto.data.model.Episode;
import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class EpisodeClickListener implements android.view.View.OnClickListener
{
	public final Episode episode;
	public final SeriesPlayerActivity activity;
	public final long startPosition;

	public EpisodeClickListener(SeriesPlayerActivity activity, Episode episode, long startPosition)
	{
		this.activity = activity;
		this.episode = episode;
		this.startPosition = startPosition;
	}

	@Override
	public final void onClick(View v) {
		// The episode is stored on the activity before showPlayerView runs, so the player view is
		// shown with this selection already in place.
		activity.selectedEpisode = episode;
		activity.showPlayerView(startPosition);
	}
}
