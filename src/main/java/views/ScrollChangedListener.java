package views;

import android.view.ViewTreeObserver;

import com.evdeto.ui.viewmodels.NavigationMenu;

/**
 * Refreshes the navigation menu's scroll arrows whenever the menu scrolls.
 */
public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public final NavigationMenu menu;

    public ScrollChangedListener(NavigationMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onScrollChanged() {
        menu.updateScrollArrows();
    }
}
