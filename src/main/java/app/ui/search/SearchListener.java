/*
 * Callbacks that SearchManager and its key handlers fire on submit, clear and focus hand-off.
 */
package app.ui.search;

public interface SearchListener {
    void onQuerySubmitted(String query);
    void onSearchCleared();
    void onFocusRequested();
}
