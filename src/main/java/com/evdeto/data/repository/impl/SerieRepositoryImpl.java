/*
 * Serves series data by forwarding every call unchanged to one of two remote sources: categories
 * come from SerieCategoryRemoteSource, and everything under a series comes from SerieRemoteSource.
 * Nothing is cached or reshaped, so each call reaches the source again, and its results or its
 * JSONException go straight to the caller.
 */
package com.evdeto.data.repository.impl;

import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.remote.SerieCategoryRemoteSource;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.data.repository.SerieRepository;

import java.util.List;

import org.json.JSONException;

public class SerieRepositoryImpl implements SerieRepository {

    private final SerieCategoryRemoteSource categorySource;
    private final SerieRemoteSource         serieSource;

    public SerieRepositoryImpl(SerieCategoryRemoteSource categorySource,
                               SerieRemoteSource serieSource) {
        this.categorySource = categorySource;
        this.serieSource    = serieSource;
    }

    @Override
    public List<SerieCategory> getCategories() {
        return categorySource.fetchCategories();
    }

    /**
     * The mode string is passed through without checks; the no-argument getCategories is a
     * separate source call, not this one with a default mode.
     */
    @Override
    public List<SerieCategory> getCategories(String mode) {
        return categorySource.fetchCategories(mode);
    }

    @Override
    public List<Serie> getSeries(int categoryId) {
        return serieSource.fetchSeries(categoryId);
    }

    @Override
    public Serie getSerieDetails(int serieId) throws JSONException {
        return serieSource.fetchSerieDetails(serieId);
    }

    @Override
    public List<Season> getSeasons(int serieId) {
        return serieSource.fetchSeasons(serieId);
    }

    @Override
    public List<Episode> getEpisodes(int serieId) {
        return serieSource.fetchEpisodes(serieId);
    }

    /**
     * Looks up by episode id, not by serie id as the other series-source calls here do.
     */
    @Override
    public String getEpisodeStreamUrl(int episodeId) {
        return serieSource.getEpisodeStreamUrl(episodeId);
    }
}
