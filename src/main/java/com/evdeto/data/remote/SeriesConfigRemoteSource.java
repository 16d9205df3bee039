package com.evdeto.data.remote;

import com.evdeto.data.model.SeriesConfig;
import com.evdeto.utils.PreferencesManager;

public class SeriesConfigRemoteSource extends RemoteSource {

    public SeriesConfigRemoteSource(ApiClient apiClient) {
        super(apiClient, PreferencesManager.get());
    }

    /**
     * Never throws: null on any failure, which the series screen takes as "show every category".
     */
    public SeriesConfig fetchConfig() {
        try {
            return getObject(url("/android/serie?action=config"), SeriesConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}
