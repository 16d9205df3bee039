/*
 * Reads the start-screen value from preferences, maps it to an Activity and launches that Activity
 * from the given context. Three values share the series player and differ only in the
 * series_menu_type extra. "live" and "settings" open their own screens, and any other value opens
 * the movie player. The class has no instances and keeps no state.
 */
package com.evdeto.presentation.common;

import android.content.Context;
import android.content.Intent;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.utils.PreferencesManager;

/**
 * Navigation router that resolves the saved start screen
 * to the correct Activity intent.
 */
public final class NavigationRouter {

    private NavigationRouter() {}

    public static void navigateToStartScreen(Context ctx) {
        String start = PreferencesManager.get().getStartScreen();
        Intent intent;
        // Example: "series_ar" opens the series player with menu type SERIES_AR, while an unknown
        // value such as "movies" falls through to the default movie player.
        switch (start) {
            case "series":
                intent = new Intent(ctx, SeriesPlayerActivity.class);
                intent.putExtra("series_menu_type", "SERIES");
                break;
            case "series_ar":
                intent = new Intent(ctx, SeriesPlayerActivity.class);
                intent.putExtra("series_menu_type", "SERIES_AR");
                break;
            case "live":
                intent = new Intent(ctx, LivePlayerActivity.class);
                break;
            case "anime":
                intent = new Intent(ctx, SeriesPlayerActivity.class);
                intent.putExtra("series_menu_type", "ANIME");
                break;
            case "settings":
                intent = new Intent(ctx, SettingActivity.class);
                break;
            default:
                intent = new Intent(ctx, MoviePlayerActivity.class);
                break;
        }
        ctx.startActivity(intent);
    }
}
