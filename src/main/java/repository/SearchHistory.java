package repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen's search history, newest first, stored as a JSON list under key in the app's
 * preferences. The listeners remove entries and clear it through preferences, gson and key
 * directly.
 */
public final class SearchHistory {
    public final SharedPreferences preferences;
    public final Gson gson = new Gson();
    public final String key;

    public SearchHistory(Context context, String key) {
        this.preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        this.key = key;
    }

    /**
     * A new mutable list of the stored queries; empty when there are none or they cannot be read.
     */
    public List<String> load() {
        try {
            List<String> queries = gson.fromJson(preferences.getString(key, null), new TypeToken<ArrayList<String>>() { }.getType());
            if (queries != null) {
                return queries;
            }
        } catch (RuntimeException e) {
            // Unreadable history counts as empty.
        }
        return new ArrayList<>();
    }

    /**
     * Records a query: it moves to the front, without duplicates.
     */
    public void add(String query) {
        List<String> queries = load();
        queries.remove(query);
        queries.add(0, query);
        preferences.edit().putString(key, gson.toJson(queries)).apply();
    }
}
