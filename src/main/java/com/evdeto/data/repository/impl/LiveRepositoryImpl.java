/*
 * Builds the live TV category list: each channel in the remote categories gets its fav flag from
 * the locally stored favorites, then a synthetic category with id 0, titled "Favorite" and holding
 * those favorites, is put at the front.
 */
package com.evdeto.data.repository.impl;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.data.remote.LiveRemoteSource;
import com.evdeto.data.repository.LiveRepository;

import java.util.ArrayList;
import java.util.List;

import repository.FavoritesLocalSource;

public class LiveRepositoryImpl implements LiveRepository {

    private static final String FAVORITES_CATEGORY_TITLE = "Favorite";
    private static final int    FAVORITES_CATEGORY_ID    = 0;

    private final LiveRemoteSource    remoteSource;
    private final FavoritesLocalSource favoritesLocalSource;

    public LiveRepositoryImpl(LiveRemoteSource remoteSource,
                              FavoritesLocalSource favoritesLocalSource) {
        this.remoteSource           = remoteSource;
        this.favoritesLocalSource   = favoritesLocalSource;
    }

    @Override
    public List<LiveCategory> getCategories() throws Exception {
        List<LiveCategory> categories = remoteSource.fetchCategories();
        List<Channel>      favorites  = favoritesLocalSource.getLiveChannels();

        // Flags are set before the synthetic category exists, so only remote channels are touched;
        // inserting at index 0 needs fetchCategories to return a modifiable list.
        applyFavoriteFlags(categories, favorites);
        categories.add(0, buildFavoritesCategory(favorites));

        return categories;
    }

    private void applyFavoriteFlags(List<LiveCategory> categories, List<Channel> favorites) {
        for (LiveCategory category : categories) {
            for (Channel channel : category.channels) {
                // Overwrites any value sent by the server: with favorite ids {5, 9}, channel 9
                // becomes true and channel 7 becomes false.
                channel.fav = containsId(favorites, channel.id);
            }
        }
    }

    private LiveCategory buildFavoritesCategory(List<Channel> favorites) {
        LiveCategory cat = new LiveCategory();
        cat.id       = FAVORITES_CATEGORY_ID;
        cat.title    = FAVORITES_CATEGORY_TITLE;
        // A new list holding the same Channel objects, so later changes to the favorites list
        // don't alter this category.
        cat.channels = new ArrayList<>(favorites);
        return cat;
    }

    private boolean containsId(List<Channel> favorites, int id) {
        for (Channel fav : favorites) {
            if (fav.id == id) return true;
        }
        return false;
    }
}
