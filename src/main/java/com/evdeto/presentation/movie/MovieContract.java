/*
 * Declares both sides of the movie screen: the view receives categories, the stored replay list, a
 * detail sheet with a start position and similar movies, and playback requests with a stream URL,
 * while the presenter loads data, reacts to selection and play, and saves or clears positions per
 * movie id.
 */
package com.evdeto.presentation.movie;

import com.evdeto.data.model.Movie;
import com.evdeto.data.model.MovieCategory;
import com.evdeto.presentation.base.MvpView;

import java.util.List;

public interface MovieContract {

    interface View extends MvpView {
        void onCategoriesReady(List<MovieCategory> categories);
        void onReplayMoviesLoaded(List<Movie> replayMovies);
        /**
         * The presenter passes 0 as startPositionMs when the saved position is 30 s or less, and
         * similarMovies never contains an entry whose id equals the movie's id.
         */
        void showMovieDetail(Movie movie, long startPositionMs, List<Movie> similarMovies);

        void hideMovieDetail();
        void startPlayback(String url, Movie movie, long startPositionMs);
    }

    interface Presenter {
        void loadCategories();
        void loadReplayMovies();
        void onMovieSelected(Movie movie, List<Movie> categoryMovies);
        void onPlayMovie(Movie movie, long resumePositionMs);
        void savePosition(int movieId, long positionMs);
        void clearPosition(int movieId);
        void saveReplayMovies(List<Movie> movies);
    }
}
