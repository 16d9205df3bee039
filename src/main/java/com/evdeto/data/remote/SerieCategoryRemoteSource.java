package com.evdeto.data.remote;

import com.evdeto.data.model.SerieCategory;
import com.evdeto.utils.PreferencesManager;

import java.util.List;

public class SerieCategoryRemoteSource extends RemoteSource {

    public SerieCategoryRemoteSource(ApiClient apiClient, PreferencesManager prefs) {
        super(apiClient, prefs);
    }

    /**
     * Every serie category, whatever its menu.
     */
    public List<SerieCategory> fetchCategories() {
        return getList(url("/android/serie?action=categories"), SerieCategory.class);
    }

    /**
     * The categories of one menu; mode is a SeriesMenuType id.
     */
    public List<SerieCategory> fetchCategories(String mode) {
        return getList(url("/android/serie?action=categories&type=" + mode), SerieCategory.class);
    }
}
