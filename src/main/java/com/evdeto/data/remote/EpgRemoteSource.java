package com.evdeto.data.remote;

import com.evdeto.data.model.EpgData;
import com.evdeto.utils.PreferencesManager;

import org.json.JSONObject;

public class EpgRemoteSource extends RemoteSource {

    public EpgRemoteSource(ApiClient apiClient) {
        super(apiClient, PreferencesManager.get());
    }

    /**
     * Now/next of a channel, times in epoch seconds; null when the request fails or the channel
     * has no guide. type is not part of the request.
     */
    public EpgData fetchEpg(int channelId, String type) throws Exception {
        String body = apiClient.get(url("/android/epg?chn=" + channelId));
        if (body == null || body.isEmpty()) return null;
        JSONObject json = new JSONObject(body);
        if (!json.has("tC")) return null;
        EpgData data = new EpgData();
        data.currentTitle = json.getString("tC");
        data.startCurrent = json.getLong("sC");
        data.endCurrent = json.getLong("eC");
        data.descCurrent = json.getString("dC");
        if (json.has("tN")) {
            data.nextTitle = json.getString("tN");
            data.startNext = json.getLong("sN");
            data.endNext = json.getLong("eN");
            data.descNext = json.getString("dN");
        }
        return data;
    }
}
