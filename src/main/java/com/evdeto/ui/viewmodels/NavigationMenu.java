/*
 * Builds the TV sidebar by inflating its layout into this LinearLayout and finding seven menu
 * entries, a scroll view and two arrow views by id. Both constructors run initViews, which gives
 * the entries one shared MenuClickListener, plus a KeyHandler and a FocusChangeListener for each
 * entry, all holding a reference back to this menu. resetTints tints every entry as inactive, then
 * clears the tint on the entry that getActiveMenuViews picks for the activity. updateScrollArrows
 * shows each arrow only when there is content to scroll towards.
 */
package com.evdeto.ui.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import menu.MenuClickListener;

import com.evdeto.R;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;

import androidx.core.content.ContextCompat;

import app.listeners.FocusChangeListener;

import app.ui.search.NavigationListenerHolder;

import app.ui.search.KeyHandler;

import menu.SeriesMenuType;

import views.GlobalLayoutListener;

import views.ScrollChangedListener;

/**
 * A reusable navigation menu component for the vertical sidebar.
 * Handles menu tint, focus and key behavior.
 */
public class NavigationMenu extends LinearLayout {

    // UI Components
    public View searchMenu;
    /**
     * Like searchMenu above, each entry stays null when the inflated layout lacks its id, and each
     * method here checks for null before touching one.
     */
    public View liveMenu;
    public View moviesMenu;
    public View seriesMenu;
    public View seriesArMenu;
    public View animeMenu;
    public View settingMenu;
    /**
     * updateScrollArrows compares this view's first child with its own height to decide which
     * arrows to show.
     */
    public ScrollView menuScroll;
    /**
     * Shown while content remains below the visible part; hidden with INVISIBLE, so it keeps its
     * space.
     */
    public View menuScrollArrow;
    /**
     * Shown whenever the menu is scrolled away from the top.
     */
    public View menuScrollArrowUp;

    // App-wide navigation holder
    public NavigationListenerHolder navigationHolder;


    /**
     * Both constructors delegate to initViews, so the entries and listeners exist as soon as
     * construction returns.
     */
    public NavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NavigationMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with attachToRoot set to true adds the layout's root as a child of this view. That
     * is why the findViewById calls below, made on this view, can reach the entries.
     */
    public final void initViews(Context context) {
        // Initialize navigation holder
        navigationHolder = NavigationListenerHolder.getInstance();

        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.navigation_menu_layout, this, true);

        // Find views
        searchMenu = findViewById(R.id.search_menu);
        liveMenu = findViewById(R.id.live_menu);
        moviesMenu = findViewById(R.id.movies_menu);
        seriesMenu = findViewById(R.id.series_menu);
        seriesArMenu = findViewById(R.id.series_ar_menu);
        animeMenu = findViewById(R.id.anime_menu);
        settingMenu = findViewById(R.id.setting_menu);
        menuScroll = findViewById(R.id.menu_scroll);
        menuScrollArrow = findViewById(R.id.menu_scroll_arrow);
        menuScrollArrowUp = findViewById(R.id.menu_scroll_arrow_up);

        // Both observers are registered only when the scroll view and the down arrow both exist; a
        // layout with only the up arrow gets neither observer.
        if (menuScroll != null && menuScrollArrow != null) {
            menuScroll.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
            menuScroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this));
        }

        // Shared click listener for all menu buttons
        OnClickListener menuListener = new MenuClickListener(this , 5);

        if (searchMenu != null) searchMenu.setOnClickListener(menuListener);
        if (liveMenu != null) liveMenu.setOnClickListener(menuListener);
        if (moviesMenu != null) moviesMenu.setOnClickListener(menuListener);
        if (seriesMenu != null) seriesMenu.setOnClickListener(menuListener);
        if (seriesArMenu != null) seriesArMenu.setOnClickListener(menuListener);
        if (animeMenu != null) animeMenu.setOnClickListener(menuListener);
        if (settingMenu != null) settingMenu.setOnClickListener(menuListener);

        // Key listeners
        setKeyListener( searchMenu);
        setKeyListener( liveMenu);
        setKeyListener( moviesMenu);
        setKeyListener( seriesMenu);
        setKeyListener( seriesArMenu);
        setKeyListener( animeMenu);
        setKeyListener( settingMenu);

        // Focus listeners
        setFocusListener( searchMenu);
        setFocusListener( liveMenu);
        setFocusListener( moviesMenu);
        setFocusListener( seriesMenu);
        setFocusListener( seriesArMenu);
        setFocusListener( animeMenu);
        setFocusListener( settingMenu);


    }

     /**
      * Each present button gets its own KeyHandler rather than a shared one; a null button is
      * ignored.
      */
     public final void setKeyListener( View button) {
        if (button == null)
            return;
        button.setOnKeyListener(new KeyHandler(this, 1));
    }

    public final void setFocusListener(View button) {
        if (button == null) {
            return;
        }
        button.setOnFocusChangeListener(new FocusChangeListener(this, 5));
    }



    /**
     * Follows getBaseContext through wrapped contexts until it reaches an Activity. A view built
     * with a ContextThemeWrapper around an Activity fails the first check, unwraps once and
     * returns that Activity. If the chain ends in a context that is neither an Activity nor a
     * wrapper, the result is null.
     */
    public final Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * SRC_ATOP paints button_tint_inactive only over the icon's opaque pixels and leaves
     * transparent areas as they are. The activity is used only as the Context for the colour
     * lookup.
     */
    public static void applyInactiveTint(Activity activity, View menuButton) {
        if (menuButton == null)
            return;

        ImageView iconView = findImageView(menuButton);
        if (iconView != null) {
            iconView.setColorFilter(ContextCompat.getColor(activity, R.color.button_tint_inactive),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Searches only the view itself and its direct children. An icon nested deeper, such as an
     * ImageView inside a LinearLayout inside a FrameLayout, gives null, and the tint code then
     * skips that entry.
     */
    public static ImageView findImageView(View root) {
        if (root instanceof ImageView) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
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
     * For the series activity, the menu type decides: SERIES_AR gives seriesArMenu, ANIME gives
     * animeMenu, and any other value, null included, gives seriesMenu. The search entry is never
     * returned. Other activities get an empty array, so all entries stay inactive.
     */
    public final View[] getActiveMenuViews(Activity activity) {
        if (activity instanceof LivePlayerActivity) {
            return new View[] { liveMenu };
        }
        if (activity instanceof MoviePlayerActivity) {
            return new View[] { moviesMenu };
        }
        if (activity instanceof SeriesPlayerActivity) {
            SeriesMenuType type = ((SeriesPlayerActivity) activity).getMenuType();
            if (type == SeriesMenuType.SERIES_AR) {
                return new View[] { seriesArMenu };
            }
            if (type == SeriesMenuType.ANIME) {
                return new View[] { animeMenu };
            }
            return new View[] { seriesMenu };
        }
        if (activity instanceof SettingActivity) {
            return new View[] { settingMenu };
        }
        return new View[0];
    }

    /**
     * The order matters: every entry is tinted first, then the active entry is cleared so it shows
     * the icon's own colours. In SettingActivity, for example, six entries end up tinted and
     * settingMenu does not; swapping the steps would leave all seven tinted.
     */
    public final void resetTints(Activity activity) {
        applyInactiveTint(activity, searchMenu);
        applyInactiveTint(activity, liveMenu);
        applyInactiveTint(activity, moviesMenu);
        applyInactiveTint(activity, seriesMenu);
        applyInactiveTint(activity, seriesArMenu);
        applyInactiveTint(activity, animeMenu);
        applyInactiveTint(activity, settingMenu);

        for (View active : getActiveMenuViews(activity)) {
            if (active == null)
                continue;
            ImageView iconView = findImageView(active);
            if (iconView != null) {
                iconView.clearColorFilter();
            }
        }
    }

    /**
     * maxScroll is the content height minus the visible height. With a 900 px child in a 600 px
     * view, maxScroll is 300: at scrollY 0 only the down arrow shows, at 150 both show, and at 300
     * only the up arrow shows. Content that fits gives a maxScroll of zero or less, which keeps
     * the down arrow hidden.
     */
    public final void updateScrollArrows() {
        if (menuScroll == null || menuScroll.getChildAt(0) == null) {
            return;
        }

        int scrollY = menuScroll.getScrollY();
        int maxScroll = menuScroll.getChildAt(0).getHeight() - menuScroll.getHeight();


        if (menuScrollArrow != null) {
            menuScrollArrow.setVisibility((maxScroll > 0 && scrollY < maxScroll) ? View.VISIBLE : View.INVISIBLE);
        }

        if (menuScrollArrowUp != null) {
            menuScrollArrowUp
                    .setVisibility(scrollY > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Declared final, so subclasses cannot add their own detach handling; it does nothing beyond
     * the superclass call.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
