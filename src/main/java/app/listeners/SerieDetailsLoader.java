/*
 * Fetches a serie's details by id through remoteSource on the calling thread, then hands the
 * result to the UI thread. A SerieDetailsBinder runs when details are found. ViewVisibilityTask
 * mode 1 runs when the fetch returns null, and mode 2 runs after logging when it throws. Both
 * fallback modes only hide the loading indicator of the panel chosen by fromLive.
 */
package app.listeners;

import com.evdeto.data.model.Serie;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.utils.FirebaseLogger;

public final class SerieDetailsLoader implements Runnable {
  public final SeriesPlayerActivity activity;
  public final int serieId;
  public final boolean fromLive;

  public SerieDetailsLoader(int serieId, SeriesPlayerActivity activity, boolean fromLive) {
    this.activity = activity;
    this.serieId = serieId;
    this.fromLive = fromLive;
  }

  @Override
  public final void run() {
    int serieId = this.serieId;
    boolean fromLive = this.fromLive;
    SeriesPlayerActivity activity = this.activity;

    try {
      Serie serie = activity.remoteSource.fetchSerieDetails(serieId);
      if (serie != null) {
        activity.runOnUiThread(new SerieDetailsBinder(activity, fromLive, serie));
      } else {
        activity.runOnUiThread(new ViewVisibilityTask(1, activity, fromLive));
      }
    } catch (Exception e) {
      FirebaseLogger.logError("SeriesPlayerActivity", "Error loading serie details", e);
      activity.runOnUiThread(new ViewVisibilityTask(2, activity, fromLive));
    }
  }
}
