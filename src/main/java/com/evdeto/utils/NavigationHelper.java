/*
 * Static helpers that wire up a sidebar found in an activity's own layout. setupNavigationMenu
 * looks up seven entries by id and tints them all as inactive. It clears the tint on the current
 * page's entry and installs a FocusDispatcher on each entry. It also sets click handlers for live,
 * movies and settings. Focus changes arrive through applyFocusState, which leads to
 * handleFocusChange. Only the live, movie and settings activities are treated as a current page
 * here, so the series, anime and search entries always stay inactive.
 */
package com.evdeto.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import menu.MenuClickListener;

import com.evdeto.R;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SettingActivity;

import androidx.core.content.ContextCompat;

/**
 * Utility class to handle common navigation menu logic across activities
 */
public class NavigationHelper {

    /**
     * Apply focus tint to menu button
     */
    private static void applyFocusTint(Activity activity, View menuButton) {
        if (menuButton == null)
            return;

        ImageView iconView = findImageViewInView(menuButton);
        if (iconView != null) {

            int focusTint = ContextCompat.getColor(activity, R.color.button_tint_focus);
            iconView.setColorFilter(focusTint, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Apply inactive tint to menu button
     */
    private static void applyInactiveTint(Activity activity, View menuButton) {
        if (menuButton == null)
            return;

        ImageView iconView = findImageViewInView(menuButton);
        if (iconView != null) {

            int inactiveTint = ContextCompat.getColor(activity, R.color.button_tint_inactive);
            iconView.setColorFilter(inactiveTint, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Apply active tint to menu button (for current activity)
     */
    private static void applyActiveTint(Activity activity, View menuButton) {
        // Clearing the filter shows the icon in its own colours, which marks the current page.
        if (menuButton == null)
            return;

        ImageView iconView = findImageViewInView(menuButton);
        if (iconView != null) {
            iconView.clearColorFilter();
        }
    }

    /**
     * Public API for external click listeners
     */
    public static void onSettingsMenuClick(Activity activity, View button) {
        // The button is not used; only the activity decides where to go.
        handleSettingsClick(activity, button);
    }

    /**
     * Public API for external focus listeners
     */
    public static void applyFocusState(View button, boolean hasFocus) {
        // Precondition: the button's context must itself be an Activity, because handleFocusChange
        // casts it. A view inflated through a wrapped context would throw ClassCastException.
        handleFocusChange(button, hasFocus);
    }

    /**
     * Find ImageView in the view hierarchy
     */
    private static ImageView findImageViewInView(View view) {
        // Only the view and its direct children are searched; a deeper icon gives null.
        if (view instanceof ImageView) {
            return (ImageView) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof ImageView) {
                    return (ImageView) child;
                }
            }
        }

        return null;
    }

    /**
     * Highlight current activity button
     */
    private static void highlightCurrentActivity(Activity activity, View searchMenu,
            View liveMenu, View moviesMenu, View seriesMenu,
            View seriesArMenu, View animeMenu, View settingMenu) {
        Log.d("NavigationHelper", "Highlighting current activity: ");
        applyInactiveTint(activity, searchMenu);
        applyInactiveTint(activity, liveMenu);
        applyInactiveTint(activity, moviesMenu);
        applyInactiveTint(activity, seriesMenu);
        applyInactiveTint(activity, seriesArMenu);
        applyInactiveTint(activity, animeMenu);
        applyInactiveTint(activity, settingMenu);

        // Only three activity types are recognised; in any other activity every entry stays
        // tinted.
        if (activity instanceof LivePlayerActivity && liveMenu != null) {
            applyActiveTint(activity, liveMenu);
        } else if (activity instanceof MoviePlayerActivity && moviesMenu != null) {
            applyActiveTint(activity, moviesMenu);
        } else if (activity instanceof SettingActivity && settingMenu != null) {
            applyActiveTint(activity, settingMenu);
        }
    }

    /**
     * Check if current activity button
     */
    private static boolean isCurrentActivityButton(Activity activity, View button) {
        // Matching by view id lets a focus callback identify the current page's entry without
        // holding references to it. The button must not be null.
        int buttonId = button.getId();
        return (activity instanceof LivePlayerActivity && buttonId == R.id.live_menu) ||
                (activity instanceof MoviePlayerActivity && buttonId == R.id.movies_menu) ||
                (activity instanceof SettingActivity && buttonId == R.id.setting_menu);
    }

    /**
     * Common focus change logic
     */
    private static void handleFocusChange(View button, boolean hasFocus) {
        Activity activity = (Activity) button.getContext();

        ImageView iconView = findImageViewInView(button);
        if (iconView != null) {
            if (hasFocus) {
                // Apply focus tint
                applyFocusTint(activity, button);
            } else {

                // On focus loss, the current page's entry goes back to untinted and the others go
                // back to inactive. In MoviePlayerActivity, leaving movies_menu clears its filter,
                // while leaving live_menu tints it.
                if (!isCurrentActivityButton(activity, button)) {
                    Log.d("NavigationHelper", "Applying inactive tint (not focused and not current activity)");

                    int inactiveTint = ContextCompat.getColor(activity, R.color.button_tint_inactive);
                    iconView.setColorFilter(inactiveTint, PorterDuff.Mode.SRC_ATOP);
                } else {
                    Log.d("NavigationHelper", "Keeping active (current activity)");

                    iconView.clearColorFilter();
                }
            }
        }
    }

    /**
     * Sets up focus tint handling for a menu button
     */
    private static void setupTintOnFocus(View button) {
        if (button == null)
            return;

        // A view holds one focus listener, so this replaces any listener already set on the
        // button.
        button.setOnFocusChangeListener(new FocusDispatcher(0));
    }

    /**
     * Common settings menu click logic
     */
    private static void handleSettingsClick(Activity activity, View button) {

        navigateToSettings(activity);
    }

    /**
     * Sets up the complete navigation menu for an activity
     */
    public static void setupNavigationMenu(final Activity activity) {
        // Searched across the whole activity layout; an id the layout lacks gives null, which the
        // helpers below skip.
        View searchMenu = activity.findViewById(R.id.search_menu);
        View liveMenu = activity.findViewById(R.id.live_menu);
        View moviesMenu = activity.findViewById(R.id.movies_menu);

        View settingMenu = activity.findViewById(R.id.setting_menu);
        View seriesMenu = activity.findViewById(R.id.series_menu);
        View seriesArMenu = activity.findViewById(R.id.series_ar_menu);
        View animeMenu = activity.findViewById(R.id.anime_menu);

        // Highlight current activity and apply inactive tint to others
        highlightCurrentActivity(activity, searchMenu, liveMenu, moviesMenu, seriesMenu, seriesArMenu, animeMenu,
                settingMenu);

        // Setup focus handling for all menu buttons
        setupTintOnFocus(searchMenu);
        setupTintOnFocus(liveMenu);
        setupTintOnFocus(moviesMenu);
        setupTintOnFocus(seriesMenu);
        setupTintOnFocus(seriesArMenu);
        setupTintOnFocus(animeMenu);
        setupTintOnFocus(settingMenu);

        // Set up click listeners
        if (liveMenu != null) {
            // Live and movies navigate directly, settings goes through MenuClickListener, and the
            // remaining entries get no click handler here.
            liveMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToLiveTV(activity);
                }
            });
        }

        if (moviesMenu != null) {
            moviesMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToMovies(activity);
                }
            });
        }

        if (settingMenu != null) {
            settingMenu.setOnClickListener(new MenuClickListener(activity, 3));
        }

    }

    /**
     * Navigate to LiveTV activity
     */
    public static void navigateToLiveTV(Activity currentActivity) {
        // Clicking the current page's entry does nothing. Otherwise the new activity starts and
        // the current one finishes, so Back does not return to it.
        if (!(currentActivity instanceof LivePlayerActivity)) {
            Intent intent = new Intent(currentActivity, LivePlayerActivity.class);
            currentActivity.startActivity(intent);
            currentActivity.finish();
        }
    }

    /**
     * Navigate to Movies activity
     */
    public static void navigateToMovies(Activity currentActivity) {
        if (!(currentActivity instanceof MoviePlayerActivity)) {
            Intent intent = new Intent(currentActivity, MoviePlayerActivity.class);
            currentActivity.startActivity(intent);
            currentActivity.finish();
        }
    }

    /**
     * Navigate to Settings activity
     */
    public static void navigateToSettings(Activity currentActivity) {
        if (!(currentActivity instanceof SettingActivity)) {
            Intent intent = new Intent(currentActivity, SettingActivity.class);
            currentActivity.startActivity(intent);
            currentActivity.finish();
        }
    }
}
