package com.evdeto.domain.usecase;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.EpgData;
import com.evdeto.data.remote.EpgRemoteSource;
import com.evdeto.domain.Result;
import com.evdeto.utils.AppExecutors;

/**
 * Loads now/next EPG for a channel. The result is cached on the Channel object itself, so a later
 * call with the same object can skip the network.
 */
public class FetchEpgUseCase {

    private final EpgRemoteSource remoteSource;
    /**
     * In seconds, to match infoTime, which is epoch seconds.
     */
    private static final long CACHE_FOR_SEC = 300L; // 5 min

    public FetchEpgUseCase(EpgRemoteSource remoteSource) {
        this.remoteSource = remoteSource;
    }

    public void execute(Channel channel, String type, Result.Callback<EpgData> callback) {
        AppExecutors.io().execute(() -> {
            try {
                if (isCacheValid(channel)) {
                    // Serve from channel cache — no network call
                    EpgData data = buildFromChannel(channel);
                    AppExecutors.runOnMain(() -> callback.onResult(Result.success(data)));
                } else {
                    // Fetch fresh EPG from remote
                    EpgData data = remoteSource.fetchEpg(channel.id, type);
                    // A null response leaves the channel untouched. It is still delivered as a
                    // success with null data, so callers must handle null.
                    if (data != null) {
                        applyToChannel(channel, data);
                    }
                    AppExecutors.runOnMain(() -> callback.onResult(Result.success(data)));
                }
            } catch (Exception e) {
                // Exceptions with no message fall back to a fixed text, so the error result always
                // has a message.
                String msg = e.getMessage() != null ? e.getMessage() : "Failed to fetch EPG";
                AppExecutors.runOnMain(() -> callback.onResult(Result.error(msg)));
            }
        });
    }

    /**
     * Returns true when the cached EPG data on the channel is still fresh.
     *
     * When end_current is known, the cache is valid only while the current show
     * has not ended; otherwise the infoTime TTL is used.
     */
    private boolean isCacheValid(Channel channel) {
        // infoTime 0 or below means the channel has never been filled.
        if (channel.infoTime <= 0L) return false;
        long now = System.currentTimeMillis() / 1000L;
        if (channel.end_current != null && channel.end_current > 0) {
            // Cache is valid only while end_current is still in the future
            return channel.end_current > now;
        }
        // Example: infoTime 1000 stays valid while now is below 1300.
        return (channel.infoTime + CACHE_FOR_SEC) > now;
    }

    private EpgData buildFromChannel(Channel channel) {
        EpgData d = new EpgData();
        d.currentTitle = channel.current;
        // Null times become 0 in EpgData.
        d.startCurrent = channel.start_current != null ? channel.start_current : 0;
        d.endCurrent = channel.end_current != null ? channel.end_current : 0;
        d.descCurrent = channel.desc_current;
        d.nextTitle = channel.next;
        d.startNext = channel.start_next != null ? channel.start_next : 0;
        d.endNext = channel.end_next != null ? channel.end_next : 0;
        d.descNext = channel.desc_next;
        return d;
    }

    private void applyToChannel(Channel channel, EpgData d) {
        // A zero endCurrent stored here makes isCacheValid fall back to the 300 s TTL.
        channel.infoTime = System.currentTimeMillis() / 1000L;
        channel.current = d.currentTitle;
        channel.start_current = d.startCurrent;
        channel.end_current = d.endCurrent;
        channel.desc_current = d.descCurrent;
        channel.next = d.nextTitle;
        channel.start_next = d.startNext;
        channel.end_next = d.endNext;
        channel.desc_next = d.descNext;
    }
}
