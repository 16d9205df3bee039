package repository;

import com.evdeto.data.model.Movie;
import com.evdeto.data.model.MovieCategory;
import com.evdeto.di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * VOD helpers: an index over a category list (kind 1 categories, kind 2 movies, kind 3 the series
 * screen's category store) and static calls into the movie data.
 */
public final class MovieCatalog {
    public final int kind;
    public List categories;

    public MovieCatalog(int kind) {
        this.kind = kind;
    }

    /**
     * Index of the category with this id, or -1.
     */
    public int indexOfCategory(int categoryId) {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (((MovieCategory) categories.get(i)).id == categoryId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Position of the movie, matched by id, in its category's movies, or -1.
     */
    public int indexOfMovie(Movie movie) {
        int categoryIndex = indexOfCategory(movie.categoryId);
        if (categoryIndex < 0) {
            return -1;
        }
        List<Movie> movies = ((MovieCategory) categories.get(categoryIndex)).movies;
        for (int i = 0; movies != null && i < movies.size(); i++) {
            if (movies.get(i).id == movie.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Blocking: call off the UI thread.
     */
    public static ArrayList fetchMovies(int categoryId) {
        return new ArrayList<>(ServiceLocator.get().getMovieRepository().getMovies(categoryId));
    }

    /**
     * Blocking: call off the UI thread.
     */
    public static Movie getMovieDetails(int movieId) throws JSONException {
        return ServiceLocator.get().getMovieRepository().getMovieDetails(movieId);
    }

    /**
     * Blocking: follows the redirects of an image URL, for the image loads below API 26.
     */
    public static String resolveImageUrl(String url) {
        return ServiceLocator.get().getApiClient().resolve(url);
    }
}
