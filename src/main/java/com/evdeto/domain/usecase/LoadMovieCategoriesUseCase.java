/*
 * Reads the movie categories from the repository off the main thread and posts the outcome back to
 * the main thread as a success list or an error message.
 */
package com.evdeto.domain.usecase;

import com.evdeto.data.model.MovieCategory;
import com.evdeto.data.repository.MovieRepository;
import com.evdeto.domain.Result;
import com.evdeto.utils.AppExecutors;

import java.util.List;

public class LoadMovieCategoriesUseCase {
    private final MovieRepository repository;

    public LoadMovieCategoriesUseCase(MovieRepository repository) {
        this.repository = repository;
    }

    public void execute(Result.Callback<List<MovieCategory>> callback) {
        AppExecutors.io().execute(() -> {
            try {
                List<MovieCategory> categories = repository.getCategories();
                AppExecutors.runOnMain(() -> callback.onResult(Result.success(categories)));
            } catch (Exception e) {
                // Any exception from the repository is turned into Result.error, with fixed text
                // used when the exception has no message.
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to load movie categories";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

}
