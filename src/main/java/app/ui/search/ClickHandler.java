/*
 * One click listener class serves several search views, and the constructor's type picks the
 * action. Type 0 clears the query, 1 toggles the search panel, and 2 focuses the phone search
 * field and forces the soft keyboard open. Any other value also clears the query.
 */
package app.ui.search;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final SearchManager searchManager;

    public ClickHandler(SearchManager searchManager, int type) {
        this.type = type;
        this.searchManager = searchManager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchManager searchManager = this.searchManager;
        switch (this.type) {
            case 0:
                searchManager.clearQuery();
                return;
            case 1:
                // The panel counts as open if either the TV or the phone container is visible;
                // search is shown only when both are hidden.
                if (searchManager.tvSearchContainer.getVisibility() != View.VISIBLE && searchManager.searchContainer.getVisibility() != View.VISIBLE) {
                    searchManager.showSearch();
                    return;
                } else {
                    searchManager.hideSearch();
                    return;
                }
            case 2:
                View phoneSearchField = searchManager.phoneSearchField;
                // Focus is requested first so the input method has a focused view to attach the
                // keyboard to.
                phoneSearchField.requestFocusFromTouch();
                ((InputMethodManager) searchManager.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(phoneSearchField, InputMethodManager.SHOW_FORCED);
                Log.d("SearchManager", "Keyboard forced on click");
                return;
            default:
                searchManager.clearQuery();
                return;
        }
    }
}
