/*
 * Toggles one details panel's loading indicator; fromLive picks detailLoading, otherwise
 * serieDetailsLoading. Mode 0 shows it. Mode 1, used when the fetch returns null, hides it, as
 * does every other mode, including 2 after a failed fetch. No view other than the chosen indicator
 * is touched.
 */
package app.listeners;

import android.view.View;

import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class ViewVisibilityTask implements Runnable {
  public final int mode;
  public final SeriesPlayerActivity activity;
  public final boolean fromLive;

  public ViewVisibilityTask(int mode, SeriesPlayerActivity activity, boolean fromLive) {
    this.mode = mode;
    this.activity = activity;
    this.fromLive = fromLive;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        if (fromLive) {
          activity.detailLoading.setVisibility(View.VISIBLE);
        } else {
          activity.serieDetailsLoading.setVisibility(View.VISIBLE);
        }
        return;
      case 1:
        if (fromLive) {
          activity.detailLoading.setVisibility(View.GONE);
        } else {
          activity.serieDetailsLoading.setVisibility(View.GONE);
        }
        return;
      default:
        if (fromLive) {
          activity.detailLoading.setVisibility(View.GONE);
        } else {
          activity.serieDetailsLoading.setVisibility(View.GONE);
        }
    }
  }
}
