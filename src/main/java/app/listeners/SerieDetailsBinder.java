/*
 * SerieDetailsLoader builds this binder and runs it once details arrive. It hides the chosen
 * panel's loading indicator and fills name, genre badges, actors, date and rating, plot, onm and
 * director. Then it loads the backdrop. The two branches differ only in the views they touch, so a
 * change to one usually needs the same change in the other.
 */
package app.listeners;

import android.view.View;

import com.evdeto.data.model.Serie;
import com.evdeto.ui.activities.SeriesPlayerActivity;

/**
 * Fills the details panel on the UI thread. fromLive selects the detail* views; otherwise the
 * serie* views are used. Any empty field hides its own row. A screen that is finishing or
 * destroyed is left as it is.
 */
public final class SerieDetailsBinder implements Runnable {

  public final SeriesPlayerActivity activity;
  public final boolean fromLive;
  public final Serie serie;

  public SerieDetailsBinder(SeriesPlayerActivity activity, boolean fromLive, Serie serie) {
    this.activity = activity;
    this.fromLive = fromLive;
    this.serie = serie;
  }

  @Override
  public final void run() {

    // Keeps a late response from touching views of a closed screen.
    if (activity.isFinishing() || activity.isDestroyed()) return;

    if (fromLive) {
      activity.detailLoading.setVisibility(View.GONE);

      // Each text field of serie must be non-null, since isEmpty is called on it directly.
      if (serie.name.isEmpty()) {
        activity.detailNameText.setVisibility(View.GONE);
      } else {
        activity.detailNameText.setVisibility(View.VISIBLE);
        activity.detailNameText.setText(serie.name);
      }

      if (serie.genre.isEmpty()) {
        activity.detailGenreLayout.setVisibility(View.GONE);
      } else {
        activity.detailGenreLayout.setVisibility(View.VISIBLE);
        activity.showGenreBadges(activity.detailGenreBadges, serie.genre);
      }

      if (serie.actor.isEmpty()) {
        activity.detailActorsLayout.setVisibility(View.GONE);
      } else {
        activity.detailActorsLayout.setVisibility(View.VISIBLE);
        activity.detailActorsText.setText(serie.actor);
      }

      // The date/rate row hides only when both values are empty. Example: date "" and rating "7.5"
      // leave the row visible, hide the date part and show the rate part.
      boolean hasDate = !serie.date.isEmpty();
      boolean hasRate = !serie.rating.isEmpty();

      if (!hasDate && !hasRate) {
        activity.detailDateRateLayout.setVisibility(View.GONE);
      } else {
        activity.detailDateRateLayout.setVisibility(View.VISIBLE);

        if (hasDate) {
          activity.detailDateLayout.setVisibility(View.VISIBLE);
          // Shows only the first four characters, e.g. "2019-05-12" becomes "2019"; shorter
          // strings are shown whole.
          activity.detailDateText.setText(
              serie.date != null && serie.date.length() >= 4 ? serie.date.substring(0, 4) : serie.date);
        } else {
          activity.detailDateLayout.setVisibility(View.GONE);
        }

        if (hasRate) {
          activity.detailRateLayout.setVisibility(View.VISIBLE);
          // The stars take parseRating's result, while the text shows the raw string, e.g. "7.5"
          // becomes "7.5/10".
          activity.detailStars.setRating(SeriesPlayerActivity.parseRating(serie.rating));
          activity.detailRateText.setText(serie.rating + "/10");
        } else {
          activity.detailRateLayout.setVisibility(View.GONE);
        }
      }

      if (serie.plot.isEmpty()) {
        activity.detailDescText.setVisibility(View.GONE);
      } else {
        activity.detailDescText.setVisibility(View.VISIBLE);
        activity.detailDescText.setText(serie.plot);
      }

      if (serie.onm.isEmpty()) {
        activity.detailOnmLayout.setVisibility(View.GONE);
      } else {
        activity.detailOnmLayout.setVisibility(View.VISIBLE);
        activity.detailOnmText.setText(serie.onm);
      }

      if (serie.director.isEmpty()) {
        activity.detailDirectorLayout.setVisibility(View.GONE);
      } else {
        activity.detailDirectorLayout.setVisibility(View.VISIBLE);
        activity.detailDirectorText.setText(serie.director);
      }

    } else {
      activity.serieDetailsLoading.setVisibility(View.GONE);

      // Unlike the live branch, name and plot here toggle their layouts (serieNameLayout,
      // serieDescLayout) rather than the text views themselves.
      if (serie.name.isEmpty()) {
        activity.serieNameLayout.setVisibility(View.GONE);
      } else {
        activity.serieNameLayout.setVisibility(View.VISIBLE);
        activity.serieNameText.setText(serie.name);
      }

      if (serie.genre.isEmpty()) {
        activity.serieGenreLayout.setVisibility(View.GONE);
      } else {
        activity.serieGenreLayout.setVisibility(View.VISIBLE);
        activity.showGenreBadges(activity.serieGenreBadges, serie.genre);
      }

      if (serie.actor.isEmpty()) {
        activity.serieActorsLayout.setVisibility(View.GONE);
      } else {
        activity.serieActorsLayout.setVisibility(View.VISIBLE);
        activity.serieActorsText.setText(serie.actor);
      }

      boolean hasDate = !serie.date.isEmpty();
      boolean hasRate = !serie.rating.isEmpty();

      if (!hasDate && !hasRate) {
        activity.serieDateRateLayout.setVisibility(View.GONE);
      } else {
        activity.serieDateRateLayout.setVisibility(View.VISIBLE);

        if (hasDate) {
          activity.serieDateLayout.setVisibility(View.VISIBLE);
          activity.serieDateText.setText(
              serie.date != null && serie.date.length() >= 4 ? serie.date.substring(0, 4) : serie.date);
        } else {
          activity.serieDateLayout.setVisibility(View.GONE);
        }

        if (hasRate) {
          activity.serieRateLayout.setVisibility(View.VISIBLE);
          activity.serieStars.setRating(SeriesPlayerActivity.parseRating(serie.rating));
          activity.serieRateText.setText(serie.rating + "/10");
        } else {
          activity.serieRateLayout.setVisibility(View.GONE);
        }
      }

      if (serie.plot.isEmpty()) {
        activity.serieDescLayout.setVisibility(View.GONE);
      } else {
        activity.serieDescLayout.setVisibility(View.VISIBLE);
        activity.serieDescText.setText(serie.plot);
      }

      if (serie.onm.isEmpty()) {
        activity.serieOnmLayout.setVisibility(View.GONE);
      } else {
        activity.serieOnmLayout.setVisibility(View.VISIBLE);
        activity.serieOnmText.setText(serie.onm);
      }

      if (serie.director.isEmpty()) {
        activity.serieDirectorLayout.setVisibility(View.GONE);
      } else {
        activity.serieDirectorLayout.setVisibility(View.VISIBLE);
        activity.serieDirectorText.setText(serie.director);
      }
    }

    // Runs for both branches and always targets detailImage, whatever fromLive is.
    activity.loadBackdrop(serie, activity.detailImage);
  }
}
