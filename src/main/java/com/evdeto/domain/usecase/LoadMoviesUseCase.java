/*
 * Loads one category's movies on the IO executor and returns a success or error Result to the
 * callback on the main thread.
 */
package com.evdeto.domain.usecase;

import com.evdeto.data.model.Movie;
import com.evdeto.data.repository.MovieRepository;
import com.evdeto.domain.Result;
import com.evdeto.utils.AppExecutors;

import java.util.List;

public class LoadMoviesUseCase {

    private final MovieRepository repository;

    public LoadMoviesUseCase(MovieRepository repository) {
        this.repository = repository;
    }

    public void execute(int categoryId, Result.Callback<List<Movie>> callback) {
        AppExecutors.io().execute(() -> {
            try {
                // categoryId goes to the repository unchanged, with no check on this side.
                List<Movie> movies = repository.getMovies(categoryId);
                AppExecutors.runOnMain(() -> callback.onResult(Result.success(movies)));
            } catch (Exception e) {
                // Exceptions become Result.error, and a null message falls back to fixed text.
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to load movies";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

}
