/*
 * Drives the movie screen. It loads categories once through the use case, and keeps the replay
 * list as JSON under the "replay_vod" preference key. A selection becomes a detail view with a
 * resume position and the other movies of the same list, and a play request becomes a stream URL
 * built from the saved session. The view is set by attachView and cleared by detachView, and every
 * call to it is null-checked, so results that arrive after detach are dropped.
 */
package com.evdeto.presentation.movie;

import com.evdeto.data.model.Movie;
import com.evdeto.data.model.UserSession;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.domain.usecase.LoadMovieCategoriesUseCase;
import com.evdeto.utils.Constants;
import com.evdeto.utils.PreferencesManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class MoviePresenter implements MovieContract.Presenter {

    private final LoadMovieCategoriesUseCase loadMovieCategoriesUseCase;
    private final AuthRepository authRepository;
    private final PreferencesManager prefs;
    private MovieContract.View view;

    /**
     * Set only on a successful load inside the callback. A failed load, or one whose result
     * arrives after detach, leaves it false so the next call retries. After a success, later calls
     * do nothing, even for a newly attached view.
     */
    private boolean categoriesLoaded = false;

    public MoviePresenter(
            LoadMovieCategoriesUseCase loadMovieCategoriesUseCase,
            AuthRepository authRepository,
            PreferencesManager prefs) {
        this.loadMovieCategoriesUseCase = loadMovieCategoriesUseCase;
        this.authRepository = authRepository;
        this.prefs = prefs;
    }

    public void attachView(MovieContract.View view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadCategories() {
        if (categoriesLoaded) return;
        if (view != null) view.showLoading();
        loadMovieCategoriesUseCase.execute(result -> {
            // If the view went away, the loading indicator is not hidden and the flag stays false.
            if (view == null) return;
            view.hideLoading();
            if (result.isSuccess()) {
                categoriesLoaded = true;
                view.onCategoriesReady(result.data);
            } else {
                view.showError(result.error);
            }
        });
    }

    @Override
    public void loadReplayMovies() {
        // With the null default, an absent key leads to an empty list being sent to the view.
        String json = prefs.getString("replay_vod", null);
        List<Movie> movies = new ArrayList<>();
        if (json != null) {
            // Gson needs the full generic type; with a raw List it would build maps instead of
            // Movie objects.
            Type type = TypeToken.getParameterized(ArrayList.class, Movie.class).getType();
            List<Movie> loaded = new Gson().fromJson(json, type);
            // fromJson can return null, in which case the empty list is kept.
            if (loaded != null) movies = loaded;
        }
        if (view != null) view.onReplayMoviesLoaded(movies);
    }

    @Override
    public void onMovieSelected(Movie movie, List<Movie> categoryMovies) {
        // A null movie is ignored; no detail is shown.
        if (movie == null) return;

        // Récupérer la position de reprise depuis les préférences
        long startPositionMs = prefs.getMoviePosition(movie.id);
        // Seuil de 30 s : en dessous, on repart du début
        if (startPositionMs <= 30000L) {
            // The threshold includes its bound: a saved 30000 ms becomes 0, while 45000 ms is kept
            // as 45000.
            startPositionMs = 0L;
        }

        // Films similaires : la liste fournie, sans le film sélectionné
        List<Movie> similarMovies = new ArrayList<>();
        if (categoryMovies != null) {
            for (Movie m : categoryMovies) {
                // The filter compares ids, so every copy of the selected movie is dropped and the
                // others keep their order.
                if (m.id != movie.id) {
                    similarMovies.add(m);
                }
            }
        }

        if (view != null) view.showMovieDetail(movie, startPositionMs, similarMovies);
    }

    @Override
    public void onPlayMovie(Movie movie, long resumePositionMs) {
        if (movie == null) return;

        UserSession session = authRepository.getSavedSession();
        // Without a saved session nothing plays; the view only gets the error.
        if (session == null) {
            if (view != null) view.showError("Session expired. Please log in again.");
            return;
        }

        // The default server URL is used when the session's server is null or empty.
        String server = (session.server != null && !session.server.isEmpty())
                ? session.server : Constants.getServerUrl();
        // A missing hash leaves the parameter empty, so the URL still ends with "&hash=".
        String hash = session.hash != null ? session.hash : "";

        // URL VOD : /android/movie?action=link&id={movie_id}&hash={hash}
        String streamUrl = server + "/android/movie?action=link&id=" + movie.id + "&hash=" + hash;

        // The resume position is passed through unchanged, with no 30 s threshold here. For movie
        // id 42 the URL ends with "action=link&id=42&hash=" followed by the hash.
        if (view != null) view.startPlayback(streamUrl, movie, resumePositionMs);
    }

    @Override
    public void savePosition(int movieId, long positionMs) {
        // Stored as given; the 30 s threshold is applied only when onMovieSelected reads the
        // position back.
        prefs.saveMoviePosition(movieId, positionMs);
    }

    @Override
    public void clearPosition(int movieId) {
        prefs.clearMoviePosition(movieId);
    }

    @Override
    public void saveReplayMovies(List<Movie> movies) {
        // A null list leaves the stored list untouched, while an empty list overwrites it with
        // "[]".
        if (movies == null) return;
        String json = new Gson().toJson(movies);
        prefs.putString("replay_vod", json);
    }
}
