package com.evdeto.data.remote;

import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.Serie;
import com.evdeto.utils.PreferencesManager;

import org.json.JSONException;

import java.util.List;

public class SerieRemoteSource extends RemoteSource {

    public SerieRemoteSource(ApiClient apiClient, PreferencesManager prefs) {
        super(apiClient, prefs);
    }

    public List<Serie> fetchSeries(int categoryId) {
        return getList(url("/android/serie?action=list&cat=" + categoryId), Serie.class);
    }

    public Serie fetchSerieDetails(int serieId) throws JSONException {
        return getObject(url("/android/serie?action=info&id=" + serieId), Serie.class);
    }

    public List<Season> fetchSeasons(int serieId) {
        return getList(url("/android/serie?action=seasons&id=" + serieId), Season.class);
    }

    /**
     * Every episode of the serie, all seasons together; Episode.seasonNumber tells them apart.
     */
    public List<Episode> fetchEpisodes(int serieId) {
        return getList(url("/android/serie?action=episodes&id=" + serieId), Episode.class);
    }

    public String getEpisodeStreamUrl(int episodeId) {
        return url("/android/serie?action=link&id=" + episodeId);
    }

    /**
     * Where an image URL ends after its redirects, for loaders that need the final address.
     */
    public String resolveImageUrl(String url) {
        return apiClient.resolve(url);
    }
}
