package com.evdeto.data.remote;

import com.evdeto.data.model.MovieCategory;
import com.evdeto.utils.PreferencesManager;

import java.util.List;

public class MovieCategoryRemoteSource extends RemoteSource {

    public MovieCategoryRemoteSource(ApiClient apiClient, PreferencesManager prefs) {
        super(apiClient, prefs);
    }

    /**
     * The categories come without their movies, which are loaded row by row.
     */
    public List<MovieCategory> fetchCategories() {
        return getList(url("/android/movie?action=categories"), MovieCategory.class);
    }
}
