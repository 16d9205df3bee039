package menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evdeto.R;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.viewmodels.NavigationMenu;
import com.evdeto.utils.NavigationHelper;

/**
 * The side menu's click listener, chosen by mode.
 * 3: owner is the Activity; the settings button opens the settings screen.
 * 5: owner is the NavigationMenu; one listener on every menu button, switching screens by the
 *    clicked button's id. The search button does nothing here: each screen with a search sets
 *    its own listener on it.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final Object owner;
    public final int mode;

    public MenuClickListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 3) {
            NavigationHelper.onSettingsMenuClick((Activity) owner, view);
            return;
        }
        Activity activity = ((NavigationMenu) owner).getActivity();
        if (activity == null) return;
        int id = view.getId();
        if (id == R.id.live_menu) {
            NavigationHelper.navigateToLiveTV(activity);
        } else if (id == R.id.movies_menu) {
            NavigationHelper.navigateToMovies(activity);
        } else if (id == R.id.setting_menu) {
            NavigationHelper.navigateToSettings(activity);
        } else if (id == R.id.series_menu) {
            openSeries(activity, SeriesMenuType.SERIES);
        } else if (id == R.id.series_ar_menu) {
            openSeries(activity, SeriesMenuType.SERIES_AR);
        } else if (id == R.id.anime_menu) {
            openSeries(activity, SeriesMenuType.ANIME);
        }
    }

    /**
     * Like NavigationHelper's navigate methods: nothing when that series menu is already shown,
     * otherwise start it (with the extra NavigationRouter also sends) and finish this screen.
     */
    private static void openSeries(Activity activity, SeriesMenuType type) {
        if (activity instanceof SeriesPlayerActivity && ((SeriesPlayerActivity) activity).getMenuType() == type) {
            return;
        }
        Intent intent = new Intent(activity, SeriesPlayerActivity.class);
        intent.putExtra("series_menu_type", type.name());
        activity.startActivity(intent);
        activity.finish();
    }
}
