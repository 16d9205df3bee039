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

    Serie s = serie;
    SeriesPlayerActivity a = activity;
    if (a.isFinishing() || a.isDestroyed()) return;

    if (fromLive) {
      a.detailLoading.setVisibility(View.GONE);

      // The text fields are dereferenced directly, so each must be non-null. An empty string means
      // the field is absent.
      if (s.name.isEmpty()) {
        a.detailNameText.setVisibility(View.GONE);
      } else {
        a.detailNameText.setVisibility(View.VISIBLE);
        a.detailNameText.setText(s.name);
      }

      if (s.genre.isEmpty()) {
        a.detailGenreLayout.setVisibility(View.GONE);
      } else {
        a.detailGenreLayout.setVisibility(View.VISIBLE);
        a.showGenreBadges(a.detailGenreBadges, s.genre);
      }

      if (s.actor.isEmpty()) {
        a.detailActorsLayout.setVisibility(View.GONE);
      } else {
        a.detailActorsLayout.setVisibility(View.VISIBLE);
        a.detailActorsText.setText(s.actor);
      }

      boolean hasDate = !s.date.isEmpty();
      boolean hasRate = !s.rating.isEmpty();

      // The date and rating row hides only when both are empty. Otherwise each half shows or hides
      // on its own.
      if (!hasDate && !hasRate) {
        a.detailDateRateLayout.setVisibility(View.GONE);
      } else {
        a.detailDateRateLayout.setVisibility(View.VISIBLE);

        if (hasDate) {
          a.detailDateLayout.setVisibility(View.VISIBLE);
          // Only the year part is shown: "2019-05-01" becomes "2019", and dates shorter than four
          // characters appear unchanged.
          a.detailDateText.setText(
              s.date != null && s.date.length() >= 4 ? s.date.substring(0, 4) : s.date);
        } else {
          a.detailDateLayout.setVisibility(View.GONE);
        }

        if (hasRate) {
          a.detailRateLayout.setVisibility(View.VISIBLE);
          // The stars come from parseRating, while the text keeps the raw string, so "7.5" shows
          // as "7.5/10".
          a.detailStars.setRating(SeriesPlayerActivity.parseRating(s.rating));
          a.detailRateText.setText(s.rating + "/10");
        } else {
          a.detailRateLayout.setVisibility(View.GONE);
        }
      }

      if (s.plot.isEmpty()) {
        a.detailDescText.setVisibility(View.GONE);
      } else {
        a.detailDescText.setVisibility(View.VISIBLE);
        a.detailDescText.setText(s.plot);
      }

      if (s.onm.isEmpty()) {
        a.detailOnmLayout.setVisibility(View.GONE);
      } else {
        a.detailOnmLayout.setVisibility(View.VISIBLE);
        a.detailOnmText.setText(s.onm);
      }

      if (s.director.isEmpty()) {
        a.detailDirectorLayout.setVisibility(View.GONE);
      } else {
        a.detailDirectorLayout.setVisibility(View.VISIBLE);
        a.detailDirectorText.setText(s.director);
      }

    } else {
      // This mirrors the branch above, except that name and plot toggle their whole layouts rather
      // than the text view.
      a.serieDetailsLoading.setVisibility(View.GONE);

      if (s.name.isEmpty()) {
        a.serieNameLayout.setVisibility(View.GONE);
      } else {
        a.serieNameLayout.setVisibility(View.VISIBLE);
        a.serieNameText.setText(s.name);
      }

      if (s.genre.isEmpty()) {
        a.serieGenreLayout.setVisibility(View.GONE);
      } else {
        a.serieGenreLayout.setVisibility(View.VISIBLE);
        a.showGenreBadges(a.serieGenreBadges, s.genre);
      }

      if (s.actor.isEmpty()) {
        a.serieActorsLayout.setVisibility(View.GONE);
      } else {
        a.serieActorsLayout.setVisibility(View.VISIBLE);
        a.serieActorsText.setText(s.actor);
      }

      boolean hasDate = !s.date.isEmpty();
      boolean hasRate = !s.rating.isEmpty();

      if (!hasDate && !hasRate) {
        a.serieDateRateLayout.setVisibility(View.GONE);
      } else {
        a.serieDateRateLayout.setVisibility(View.VISIBLE);

        if (hasDate) {
          a.serieDateLayout.setVisibility(View.VISIBLE);
          a.serieDateText.setText(
              s.date != null && s.date.length() >= 4 ? s.date.substring(0, 4) : s.date);
        } else {
          a.serieDateLayout.setVisibility(View.GONE);
        }

        if (hasRate) {
          a.serieRateLayout.setVisibility(View.VISIBLE);
          a.serieStars.setRating(SeriesPlayerActivity.parseRating(s.rating));
          a.serieRateText.setText(s.rating + "/10");
        } else {
          a.serieRateLayout.setVisibility(View.GONE);
        }
      }

      if (s.plot.isEmpty()) {
        a.serieDescLayout.setVisibility(View.GONE);
      } else {
        a.serieDescLayout.setVisibility(View.VISIBLE);
        a.serieDescText.setText(s.plot);
      }

      if (s.onm.isEmpty()) {
        a.serieOnmLayout.setVisibility(View.GONE);
      } else {
        a.serieOnmLayout.setVisibility(View.VISIBLE);
        a.serieOnmText.setText(s.onm);
      }

      if (s.director.isEmpty()) {
        a.serieDirectorLayout.setVisibility(View.GONE);
      } else {
        a.serieDirectorLayout.setVisibility(View.VISIBLE);
        a.serieDirectorText.setText(s.director);
      }
    }

    // The backdrop always goes into detailImage, whichever branch ran.
    a.loadBackdrop(s, a.detailImage);
  }
}
