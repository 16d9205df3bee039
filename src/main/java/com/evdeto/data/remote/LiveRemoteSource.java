package com.evdeto.data.remote;

import com.evdeto.data.model.LiveCategory;
import com.evdeto.utils.PreferencesManager;

import java.util.List;

public class LiveRemoteSource extends RemoteSource {

    public LiveRemoteSource(ApiClient apiClient, PreferencesManager prefs) {
        super(apiClient, prefs);
    }

    /**
     * The live categories with their channels, as a mutable list. A failed request throws, so the
     * screen shows an error instead of an empty grid.
     */
    public List<LiveCategory> fetchCategories() throws Exception {
        String body = apiClient.get(url("/android/live?action=list"));
        if (body == null) throw new Exception("NETWORK_ERROR");
        return parseList(body, LiveCategory.class);
    }
}
