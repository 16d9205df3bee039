package views;

import android.view.ViewTreeObserver;

import com.evdeto.ui.viewmodels.NavigationMenu;

/**
 * Refreshes the navigation menu's scroll arrows after each layout pass.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NavigationMenu menu;

    public GlobalLayoutListener(NavigationMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onGlobalLayout() {
        menu.updateScrollArrows();
    }
}
