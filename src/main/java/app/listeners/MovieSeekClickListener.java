package app.listeners;

import android.view.View;

import com.evdeto.ui.activities.MoviePlayerActivity;

/**
 * Click listener that starts playback in {@link MoviePlayerActivity}
 * at a given position.
 */
public final class MovieSeekClickListener implements View.OnClickListener {

    public final MoviePlayerActivity activity;
    public final long position;

    public MovieSeekClickListener(MoviePlayerActivity activity, long position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built. MoviePlayerClickListener action 0
        // plays from 0 instead.
        activity.playFrom(position);
    }
}
