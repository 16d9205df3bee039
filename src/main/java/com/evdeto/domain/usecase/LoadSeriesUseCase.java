/*
 * Loads series, seasons, episodes and series categories through the repository, with one method
 * for each. Each method runs its repository call on the IO executor and posts the result to the
 * callback on the main thread. Any exception is turned into Result.error, with a fixed fallback
 * when the exception message is null. The methods share no state and nothing here orders them, so
 * a caller that needs seasons before episodes must chain the callbacks itself.
 */
package com.evdeto.domain.usecase;

import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.repository.SerieRepository;
import com.evdeto.domain.Result;
import com.evdeto.utils.AppExecutors;

import java.util.List;

public class LoadSeriesUseCase {

    private final SerieRepository repository;

    public LoadSeriesUseCase(SerieRepository repository) {
        this.repository = repository;
    }

    /**
     * Loads the series list for one category; categoryId is passed straight to the repository.
     */
    public void execute(int categoryId, Result.Callback<List<Serie>> callback) {
        AppExecutors.io().execute(() -> {
            try {
                List<Serie> series = repository.getSeries(categoryId);
                AppExecutors.runOnMain(() -> callback.onResult(Result.success(series)));
            } catch (Exception e) {
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to load series";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

    /**
     * Seasons are looked up by series id, not by category.
     */
    public void executeSeasons(int seriesId, Result.Callback<List<Season>> callback) {
        AppExecutors.io().execute(() -> {
            try {
                List<Season> seasons = repository.getSeasons(seriesId);
                AppExecutors.runOnMain(() -> callback.onResult(Result.success(seasons)));
            } catch (Exception e) {
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to load seasons";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

    /**
     * Episodes are also looked up by series id, the same key used by executeSeasons. Any split by
     * season is left to the repository or the caller.
     */
    public void executeEpisodes(int seriesId, Result.Callback<List<Episode>> callback) {
        AppExecutors.io().execute(() -> {
            try {
                List<Episode> episodes = repository.getEpisodes(seriesId);
                AppExecutors.runOnMain(() -> callback.onResult(Result.success(episodes)));
            } catch (Exception e) {
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to load episodes";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

    /**
     * mode is passed through to the repository as given. The repository decides how to read it.
     */
    public void executeCategories(String mode, Result.Callback<List<SerieCategory>> callback) {
        // Same flow as the other methods: repository call on the IO thread, then a success or an
        // error with a fallback message posted to the main thread.
        AppExecutors.io().execute(() -> {
            try {
                List<SerieCategory> cats = repository.getCategories(mode);
                AppExecutors.runOnMain(() -> callback.onResult(Result.success(cats)));
            } catch (Exception e) {
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to load series categories";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

}
