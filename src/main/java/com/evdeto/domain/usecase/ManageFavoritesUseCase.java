/*
 * Exposes favorite reads and writes for live channels and series by passing each call straight to
 * the FavoriteRepository given at construction. It adds no threading, caching or checks of its
 * own. Live favorites are addressed by channel id and series favorites by series id. Each kind can
 * be added singly, removed by id, or saved as a whole list.
 */
package com.evdeto.domain.usecase;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.SeriesFav;
import com.evdeto.data.repository.FavoriteRepository;

import java.util.List;

/**
 * Use case for all favorite operations (live channels and series).
 */
public class ManageFavoritesUseCase {

    private final FavoriteRepository repository;

    public ManageFavoritesUseCase(FavoriteRepository repository) {
        this.repository = repository;
    }

    // ── Read ──────────────────────────────────────────────────────
    public List<Channel> getLiveFavorites()          { return repository.getLiveFavorites(); }
    public List<SeriesFav> getSeriesFavorites()      { return repository.getSeriesFavorites(); }
    public boolean isLiveFavorite(int channelId)     { return repository.isLiveFavorite(channelId); }

    // ── Write ─────────────────────────────────────────────────────
    public void addLiveFavorite(Channel channel)     { repository.addLiveFavorite(channel); }
    public void removeLiveFavorite(int channelId)    { repository.removeLiveFavorite(channelId); }
    /**
     * Hands the whole list to the repository in one call, unlike add and remove, which act on a
     * single entry.
     */
    public void saveLiveFavorites(List<Channel> list) { repository.saveLiveFavorites(list); }

    public void addSeriesFavorite(SeriesFav item)   { repository.addSeriesFavorite(item); }
    public void removeSeriesFavorite(int seriesId)  { repository.removeSeriesFavorite(seriesId); }
    public void saveSeriesFavorites(List<SeriesFav> list) { repository.saveSeriesFavorites(list); }
}
