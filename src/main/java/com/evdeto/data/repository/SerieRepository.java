/*
 * Declares series access from categories down to episodes: categories (with or without a mode
 * string), the series of a category, and one series' details, seasons and episodes, plus one
 * episode's stream URL by episode id.
 */
package com.evdeto.data.repository;

import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;

import java.util.List;

import org.json.JSONException;

/**
 * Contrat de la couche séries (catégories + séries + détail).
 */
public interface SerieRepository {

    List<SerieCategory> getCategories();

    List<SerieCategory> getCategories(String mode);

    List<Serie> getSeries(int categoryId);

    Serie getSerieDetails(int serieId) throws JSONException;

    List<Season> getSeasons(int serieId);

    List<Episode> getEpisodes(int serieId);

    String getEpisodeStreamUrl(int episodeId);
}
