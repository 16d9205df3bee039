/*
 * Declares movie access: all categories, the movies of one category by id, and one movie's
 * details, which may throw JSONException.
 */
package com.evdeto.data.repository;

import com.evdeto.data.model.Movie;
import com.evdeto.data.model.MovieCategory;

import java.util.List;

import org.json.JSONException;

/**
 * Contrat de la couche films (catégories + films).
 */
public interface MovieRepository {

    List<MovieCategory> getCategories();

    List<Movie> getMovies(int categoryId);

    Movie getMovieDetails(int movieId) throws JSONException;
}
