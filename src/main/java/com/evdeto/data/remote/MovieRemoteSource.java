/*
 * Fetches one category's movies or one movie's details through RemoteSource's shared helpers: a
 * failed or unparsable list request gives an empty mutable list, and a failed details request
 * gives null.
 */
package com.evdeto.data.remote;

import com.evdeto.data.model.Movie;
import com.evdeto.utils.PreferencesManager;

import org.json.JSONException;

import java.util.List;

public class MovieRemoteSource extends RemoteSource {

    public MovieRemoteSource(ApiClient apiClient, PreferencesManager prefs) {
        super(apiClient, prefs);
    }

    public List<Movie> fetchMovies(int categoryId) {
        return getList(url("/android/movie?action=list&cat=" + categoryId), Movie.class);
    }

    public Movie fetchMovieDetails(int movieId) throws JSONException {
        return getObject(url("/android/movie?action=info&id=" + movieId), Movie.class);
    }
}
