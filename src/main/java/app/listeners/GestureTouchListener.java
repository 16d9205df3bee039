/*
 * Routes touch events by mode. Mode 0 treats the activity as a LivePlayerActivity, mode 1 as a
 * MoviePlayerActivity, and any other mode as a SeriesPlayerActivity, so the activity passed in
 * must match the mode or the cast fails.
 */
package app.listeners;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class GestureTouchListener implements android.view.View.OnTouchListener
{
	public final int mode;
	public final Activity activity;

	public GestureTouchListener(Activity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (mode) {
		// Clears the live activity's lastPlaybackPosition and returns false, so the touch still
		// reaches the view's own handling.
		case 0:
			((LivePlayerActivity)activity).lastPlaybackPosition = 0L;
			return false;
		case 1:
			{
				GestureDetector gestureDetector = ((MoviePlayerActivity) activity).gestureDetector;
				if (gestureDetector != null) {
					gestureDetector.onTouchEvent(event);
				}
				// Returns true whether or not a detector exists, so the event is consumed either
				// way.
				return true;
			}
		default:
			{
				GestureDetector gestureDetector = ((SeriesPlayerActivity) activity).gestureDetector;
				if (gestureDetector != null) {
					gestureDetector.onTouchEvent(event);
				}
				return true;
			}
		}
	}
}
