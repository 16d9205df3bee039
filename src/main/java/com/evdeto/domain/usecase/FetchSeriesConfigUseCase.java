/*
 * Fetches the series configuration on the IO executor and posts it to the callback on the main
 * thread, always wrapped as Result.success.
 */
package com.evdeto.domain.usecase;

import android.util.Log;

import com.evdeto.data.model.SeriesConfig;
import com.evdeto.data.remote.SeriesConfigRemoteSource;
import com.evdeto.domain.Result;
import com.evdeto.utils.AppExecutors;

public class FetchSeriesConfigUseCase {
    private static final String TAG = "FetchSeriesConfigUC";
    private final SeriesConfigRemoteSource remoteSource;

    public FetchSeriesConfigUseCase(SeriesConfigRemoteSource remoteSource) {
        this.remoteSource = remoteSource;
    }

    public void execute(Result.Callback<SeriesConfig> callback) {
        AppExecutors.io().execute(() -> {
            SeriesConfig config = remoteSource.fetchConfig();
            // A failed fetch is only logged, and Result.success(null) is still delivered, so
            // callers must treat a null config as the fallback case.
            if (config == null) {
                Log.w(TAG, "Remote fetch failed — showing all categories");
            }
            AppExecutors.runOnMain(() -> callback.onResult(Result.success(config)));
        });
    }

}
