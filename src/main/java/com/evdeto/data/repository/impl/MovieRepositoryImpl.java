/*
 * Serves movie data by passing each call straight to one of two remote sources: categories come
 * from MovieCategoryRemoteSource, and movie lists and single-movie details come from
 * MovieRemoteSource. Nothing is cached or reshaped here, so each call reaches the source again,
 * and whatever it returns or throws reaches the caller as is.
 */
package com.evdeto.data.repository.impl;

import com.evdeto.data.model.Movie;
import com.evdeto.data.model.MovieCategory;
import com.evdeto.data.remote.MovieCategoryRemoteSource;
import com.evdeto.data.remote.MovieRemoteSource;
import com.evdeto.data.repository.MovieRepository;

import java.util.List;

import org.json.JSONException;

public class MovieRepositoryImpl implements MovieRepository {

    private final MovieCategoryRemoteSource categorySource;
    private final MovieRemoteSource movieSource;

    public MovieRepositoryImpl(MovieCategoryRemoteSource categorySource,
                               MovieRemoteSource movieSource) {
        this.categorySource = categorySource;
        this.movieSource    = movieSource;
    }

    @Override
    public List<MovieCategory> getCategories() {
        return categorySource.fetchCategories();
    }

    @Override
    public List<Movie> getMovies(int categoryId) {
        return movieSource.fetchMovies(categoryId);
    }

    @Override
    public Movie getMovieDetails(int movieId) throws JSONException {
        return movieSource.fetchMovieDetails(movieId);
    }
}
