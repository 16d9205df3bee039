/*
 * Callback deciding D-pad keys; returns true when it consumes the key.
 */
package app.ui.search;

public interface KeyNavigationListener {
    boolean handleKey(int keyCode);
}
