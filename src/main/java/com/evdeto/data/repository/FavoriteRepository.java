/*
 * Declares favorite storage for two separate lists: live channels keyed by channel id and series
 * keyed by serie id, each read whole, replaced whole, or changed one entry at a time.
 */
package com.evdeto.data.repository;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.SeriesFav;

import java.util.List;

public interface FavoriteRepository {
    List<Channel> getLiveFavorites();
    void saveLiveFavorites(List<Channel> favorites);
    void addLiveFavorite(Channel channel);
    void removeLiveFavorite(int channelId);
    boolean isLiveFavorite(int channelId);

    List<SeriesFav> getSeriesFavorites();
    void saveSeriesFavorites(List<SeriesFav> favorites);
    void addSeriesFavorite(SeriesFav serie);
    void removeSeriesFavorite(int serieId);
}
