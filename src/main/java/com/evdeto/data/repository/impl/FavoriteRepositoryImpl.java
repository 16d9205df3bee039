/*
 * Keeps live-channel and series favorites as two JSON lists in preferences, reading them through
 * FavoritesLocalSource and writing them with its gson and prefs fields under "fav_list" and
 * "series_fav_list". Each add or remove reads the full list, edits it in memory and writes the
 * whole list back. Adds skip an id that is already present, and removes drop only the first entry
 * with that id.
 */
package com.evdeto.data.repository.impl;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.SeriesFav;
import com.evdeto.data.repository.FavoriteRepository;

import java.util.List;

import repository.FavoritesLocalSource;

public class FavoriteRepositoryImpl implements FavoriteRepository {

    private final FavoritesLocalSource localSource;

    public FavoriteRepositoryImpl(FavoritesLocalSource localSource) {
        this.localSource = localSource;
    }

    @Override
    public List<Channel> getLiveFavorites() {
        return localSource.getLiveChannels();
    }

    // Sérialise la liste et la persiste sous "fav_list"
    @Override
    public void saveLiveFavorites(List<Channel> favorites) {
        String json = localSource.gson.toJson(favorites);
        localSource.prefs.putString("fav_list", json);
    }

    @Override
    public void addLiveFavorite(Channel channel) {
        // Matching is by id alone, so adding a channel whose id is already stored keeps the stored
        // copy and writes nothing; the add also needs the returned list to be modifiable.
        List<Channel> favorites = getLiveFavorites();
        for (Channel f : favorites) {
            if (f.id == channel.id) return;
        }
        favorites.add(channel);
        saveLiveFavorites(favorites);
    }

    @Override
    public void removeLiveFavorite(int channelId) {
        // When no entry matches the id, the loop removes nothing and the unchanged list is still
        // written back.
        List<Channel> favorites = getLiveFavorites();
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).id == channelId) {
                favorites.remove(i);
                break;
            }
        }
        saveLiveFavorites(favorites);
    }

    @Override
    public boolean isLiveFavorite(int channelId) {
        // Each check reads the whole stored list again and scans it, so every call costs one full
        // load.
        for (Channel c : getLiveFavorites()) {
            if (c.id == channelId) return true;
        }
        return false;
    }

    @Override
    public List<SeriesFav> getSeriesFavorites() {
        return localSource.getSeriesFavorites();
    }

    // Sérialise la liste et la persiste sous "series_fav_list"
    @Override
    public void saveSeriesFavorites(List<SeriesFav> favorites) {
        String json = localSource.gson.toJson(favorites);
        localSource.prefs.putString("series_fav_list", json);
    }

    @Override
    public void addSeriesFavorite(SeriesFav serie) {
        List<SeriesFav> favorites = getSeriesFavorites();
        for (SeriesFav s : favorites) {
            if (s.serie_id == serie.serie_id) return;
        }
        favorites.add(serie);
        saveSeriesFavorites(favorites);
    }

    @Override
    public void removeSeriesFavorite(int serieId) {
        List<SeriesFav> favorites = getSeriesFavorites();
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).serie_id == serieId) {
                favorites.remove(i);
                break;
            }
        }
        saveSeriesFavorites(favorites);
    }
}
