package androidx.appcompat.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * App code the shrinker moved into this package (not appcompat's): one screen's search history,
 * newest first, stored as a JSON list under key k in the app's preferences (i). The listeners
 * remove entries and clear it through i, j and k directly.
 */
public final class o0_2 {
    public final SharedPreferences i;
    public final Gson j = new Gson();
    public final String k;

    public o0_2(Context context, String key) {
        this.i = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        this.k = key;
    }

    /**
     * A new mutable list of the stored queries; empty when there are none or they cannot be read.
     */
    public List<String> O() {
        try {
            List<String> queries = j.fromJson(i.getString(k, null), new TypeToken<ArrayList<String>>() { }.getType());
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
    public void G(String query) {
        List<String> queries = O();
        queries.remove(query);
        queries.add(0, query);
        i.edit().putString(k, j.toJson(queries)).apply();
    }
}
