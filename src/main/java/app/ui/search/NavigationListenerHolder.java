package app.ui.search;

/**
 * Process-wide holder of the current screen's handler for D-pad keys on the navigation menu. Each
 * screen sets navigationListener in onCreate, and KeyHandler (type 1) forwards the menu's keys to
 * it.
 */
public final class NavigationListenerHolder {
    private static final NavigationListenerHolder INSTANCE = new NavigationListenerHolder();

    public KeyNavigationListener navigationListener;

    public static NavigationListenerHolder getInstance() {
        return INSTANCE;
    }
}
