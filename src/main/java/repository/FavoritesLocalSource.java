/*
 * Reads saved favourite lists back from preferences as JSON through Gson. Both getters share one
 * generic reader that turns a missing value, a null decode or malformed JSON into a fresh empty
 * ArrayList, so callers can always add to what they get.
 */
package repository;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.SeriesFav;
import com.evdeto.utils.PreferencesManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved favourites: JSON lists under "fav_list" (live channels) and "series_fav_list".
 */
public class FavoritesLocalSource {

    public final Gson gson = new Gson();
    public final PreferencesManager prefs;

    public FavoritesLocalSource(PreferencesManager prefs) {
        this.prefs = prefs;
    }

    /**
     * A mutable list, empty when nothing or nothing readable is saved.
     */
    public List<Channel> getLiveChannels() {
        return read("fav_list", Channel.class);
    }

    public List<SeriesFav> getSeriesFavorites() {
        return read("series_fav_list", SeriesFav.class);
    }

    private <T> List<T> read(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) return new ArrayList<>();
        try {
            // TypeToken.getParameterized builds the type ArrayList<T> at run time; with a plain
            // ArrayList.class, Gson would fill the list with maps instead of Channel or SeriesFav
            // objects.
            List<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
            return list != null ? list : new ArrayList<>();
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
