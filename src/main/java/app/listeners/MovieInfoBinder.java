/*
 * Fills one of two movie information panels on MoviePlayerActivity from a Movie, using the same
 * rules for both. Mode 0 writes the detail* views and any other mode writes the movie* views. Each
 * run first hides that panel's loading indicator. It then shows or hides each row by whether its
 * field is empty, and fills text, genre badges, year and star rating. The binder only writes
 * activity views, so it must run where those views may be touched.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.evdeto.data.model.Movie;
import com.evdeto.ui.activities.MoviePlayerActivity;

public final class MovieInfoBinder implements Runnable {
    public final int mode;
    public final MoviePlayerActivity activity;
    public final Movie movie;

    public MovieInfoBinder(MoviePlayerActivity activity, Movie movie, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.movie = movie;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MoviePlayerActivity moviePlayerActivity = this.activity;
                moviePlayerActivity.detailLoading.setVisibility(View.GONE);
                Movie movie = this.movie;
                // Each text field must be non-null, since isEmpty is called on it. An empty value
                // hides its row; a non-empty one shows it and sets the
                // text. Rows are set both ways, so a row hidden for one movie shows again for the
                // next.
                if (movie.name.isEmpty()) {
                    moviePlayerActivity.detailName.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity.detailName.setVisibility(View.VISIBLE);
                    moviePlayerActivity.detailName.setText(movie.name);
                }
                if (movie.genre.isEmpty()) {
                    moviePlayerActivity.detailGenreLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity.detailGenreLayout.setVisibility(View.VISIBLE);
                    // Genre is not set as text: populateGenreBadges builds badges inside
                    // detailGenreBadges from the genre string.
                    moviePlayerActivity.populateGenreBadges(moviePlayerActivity.detailGenreBadges, movie.genre);
                }
                if (movie.actor.isEmpty()) {
                    moviePlayerActivity.detailActorsLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity.detailActorsLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity.detailActors.setText(movie.actor);
                }
                // The date-and-rating row hides only when both values are empty. When either is
                // present, the row shows and each half is toggled on its own, so a date with an
                // empty rating shows only the date part.
                if (movie.date.isEmpty() && movie.rating.isEmpty()) {
                    moviePlayerActivity.detailDateLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity.detailDateLayout.setVisibility(View.VISIBLE);
                    if (movie.date.isEmpty()) {
                        moviePlayerActivity.detailDateAltLayout.setVisibility(View.GONE);
                    } else {
                        moviePlayerActivity.detailDateAltLayout.setVisibility(View.VISIBLE);
                        TextView textView = moviePlayerActivity.detailDate;
                        String date = movie.date;
                        // Only the first four characters of the date are shown as the year:
                        // "2019-05-04" becomes "2019", while a shorter value such as "99" is shown
                        // whole.
                        String year = (date == null || date.length() < 4) ? date == null ? "" : date : date.substring(0, 4);
                        textView.setText(year);
                    }
                    if (movie.rating.isEmpty()) {
                        moviePlayerActivity.detailRateLayout.setVisibility(View.GONE);
                    } else {
                        moviePlayerActivity.detailRateLayout.setVisibility(View.VISIBLE);
                        // Stars come from parseStarRating, while the text keeps the raw value with
                        // "/10" added, so "7.5" reads "7.5/10".
                        moviePlayerActivity.detailStars.setRating(MoviePlayerActivity.parseStarRating(movie.rating));
                        moviePlayerActivity.detailRate.setText(movie.rating + "/10");
                    }
                }
                if (movie.plot.isEmpty()) {
                    moviePlayerActivity.detailDesc.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity.detailDesc.setVisibility(View.VISIBLE);
                    moviePlayerActivity.detailDesc.setText(movie.plot);
                }
                // The onm row follows the same rule as the rows above: empty hides it, anything
                // else shows it with the text.
                if (movie.onm.isEmpty()) {
                    moviePlayerActivity.detailOnmLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity.detailOnmLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity.detailOnm.setText(movie.onm);
                }
                if (movie.director.isEmpty()) {
                    moviePlayerActivity.detailDirectorLayout.setVisibility(View.GONE);
                    return;
                } else {
                    moviePlayerActivity.detailDirectorLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity.detailDirector.setText(movie.director);
                    return;
                }
            // Any mode other than 0 targets the browse panel with the same checks. Here
            // movieNameLayout wraps the name and movieDescLayout wraps the plot, instead of the
            // text views being toggled themselves.
            default:
                MoviePlayerActivity moviePlayerActivity2 = this.activity;
                // This branch clears detailsLoading, a different indicator from the detailLoading
                // hidden in mode 0.
                moviePlayerActivity2.detailsLoading.setVisibility(View.GONE);
                Movie movie2 = this.movie;
                if (movie2.name.isEmpty()) {
                    moviePlayerActivity2.movieNameLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity2.movieNameLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity2.movieName.setText(movie2.name);
                }
                if (movie2.genre.isEmpty()) {
                    moviePlayerActivity2.movieGenreLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity2.movieGenreLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity2.populateGenreBadges(moviePlayerActivity2.movieGenreBadges, movie2.genre);
                }
                if (movie2.actor.isEmpty()) {
                    moviePlayerActivity2.movieActorsLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity2.movieActorsLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity2.movieActors.setText(movie2.actor);
                }
                // As in mode 0, movieDateRateLayout hides only when both date and rating are
                // empty. Otherwise movieDateLayout and movieRateLayout toggle separately.
                if (movie2.date.isEmpty() && movie2.rating.isEmpty()) {
                    moviePlayerActivity2.movieDateRateLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity2.movieDateRateLayout.setVisibility(View.VISIBLE);
                    if (movie2.date.isEmpty()) {
                        moviePlayerActivity2.movieDateLayout.setVisibility(View.GONE);
                    } else {
                        moviePlayerActivity2.movieDateLayout.setVisibility(View.VISIBLE);
                        TextView textView2 = moviePlayerActivity2.movieDate;
                        String date2 = movie2.date;
                        // Same four-character year cut as mode 0: "2021-11" shows "2021".
                        String year2 = (date2 == null || date2.length() < 4) ? date2 == null ? "" : date2 : date2.substring(0, 4);
                        textView2.setText(year2);
                    }
                    if (movie2.rating.isEmpty()) {
                        moviePlayerActivity2.movieRateLayout.setVisibility(View.GONE);
                    } else {
                        moviePlayerActivity2.movieRateLayout.setVisibility(View.VISIBLE);
                        moviePlayerActivity2.movieStars.setRating(MoviePlayerActivity.parseStarRating(movie2.rating));
                        // A rating of "8" reads "8/10" beside the stars from parseStarRating.
                        moviePlayerActivity2.movieRate.setText(movie2.rating + "/10");
                    }
                }
                if (movie2.plot.isEmpty()) {
                    moviePlayerActivity2.movieDescLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity2.movieDescLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity2.movieDesc.setText(movie2.plot);
                }
                if (movie2.onm.isEmpty()) {
                    moviePlayerActivity2.movieOnmLayout.setVisibility(View.GONE);
                } else {
                    moviePlayerActivity2.movieOnmLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity2.movieOnm.setText(movie2.onm);
                }
                if (movie2.director.isEmpty()) {
                    moviePlayerActivity2.movieDirectorLayout.setVisibility(View.GONE);
                    return;
                } else {
                    moviePlayerActivity2.movieDirectorLayout.setVisibility(View.VISIBLE);
                    moviePlayerActivity2.movieDirector.setText(movie2.director);
                    return;
                }
        }
    }
}
