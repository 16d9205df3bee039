/*
 * Loads the live categories from the repository on the IO executor and delivers either the list or
 * an error message to the callback on the main thread.
 */
package com.evdeto.domain.usecase;

import com.evdeto.data.model.LiveCategory;
import com.evdeto.data.repository.LiveRepository;
import com.evdeto.domain.Result;
import com.evdeto.utils.AppExecutors;

import java.util.List;

public class LoadLiveCategoriesUseCase {

    private final LiveRepository repository;

    public LoadLiveCategoriesUseCase(LiveRepository repository) {
        this.repository = repository;
    }

    public void execute(Result.Callback<List<LiveCategory>> callback) {
        AppExecutors.io().execute(() -> {
            try {
                List<LiveCategory> categories = repository.getCategories();
                AppExecutors.runOnMain(() -> callback.onResult(Result.success(categories)));
            } catch (Exception e) {
                // Every exception becomes Result.error. A null exception message is replaced with
                // fixed text, so the callback never gets a null message.
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to load live categories";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

}
