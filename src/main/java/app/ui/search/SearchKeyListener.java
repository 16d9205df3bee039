/*
 * Translates D-pad and Enter presses on three search widgets into focus moves and SearchManager
 * actions, picked by the mode given at construction. Only ACTION_DOWN events act; every other
 * action returns false so the system still handles it. Up, and for the two buttons also Down, is
 * consumed without action, which keeps focus from leaving the search row vertically. The TV field
 * submits its text to the manager's listener. Center and Enter on either button call clearQuery,
 * which empties the active field, refocuses it and fires onSearchCleared.
 */
package app.ui.search;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Key handling for the search UI. Mode 0 serves the TV search field, mode 1 the voice button
 * and mode 2 the clear button.
 */
public final class SearchKeyListener implements View.OnKeyListener {
    /**
     * Shared with the other widgets' listeners; the manager supplies the views to focus and the
     * listener to notify.
     */
    public final SearchManager manager;
    /**
     * Fixed per instance; 0 and 1 have their own branches and every other value goes to the
     * default branch.
     */
    public final int mode;

    public SearchKeyListener(SearchManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every path assigns this before the outer switch exits; true tells Android the key event
        // is consumed.
        boolean handled;
        switch (this.mode) {
            case 0:
                SearchManager searchManager = this.manager;
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    handled = false;
                    break;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    handled = true;
                    break;
                } else {
                    EditText editText = searchManager.tvSearchField;
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        Log.d("SearchManager", "OK/Enter pressed - submitting search");
                        // Trimmed so whitespace-only input is not submitted; e.g. "  news " is
                        // sent as "news", while "   " sends nothing but the key is still consumed.
                        String query = editText.getText().toString().trim();
                        if (!query.isEmpty() && searchManager.listener != null) {
                            searchManager.listener.onQuerySubmitted(query);
                        }
                        handled = true;
                        break;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right moves to the clear button only when there is text to clear; an
                        // empty field sends focus straight on to the voice container.
                        if (editText.length() > 0) {
                            searchManager.clearButton.requestFocus();
                        } else {
                            searchManager.voiceContainer.requestFocus();
                        }
                        handled = true;
                        break;
                    } else {
                        handled = false;
                        break;
                    }
                }
            // Every branch of case 0 ends in a break, so control never falls into this case from
            // mode 0.
            case 1:
                SearchManager searchManager2 = this.manager;
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    handled = false;
                    break;
                } else {
                    // Enter is not listed here, so it first reaches default and is then handled by
                    // the check after this switch.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            handled = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left from the voice button moves focus to the phone search field,
                            // not to the TV field.
                            searchManager2.phoneSearchField.requestFocus();
                            handled = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            searchManager2.voiceContainer.requestFocus();
                            handled = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            searchManager2.clearQuery();
                            handled = true;
                            break;
                        default:
                            handled = false;
                            break;
                    }
                    // This check runs after the switch and overrides its false result for Enter:
                    // the query is cleared and the key consumed.
                    if (keyCode != KeyEvent.KEYCODE_ENTER) {
                        break;
                    } else {
                        searchManager2.clearQuery();
                        handled = true;
                        break;
                    }
                }
            // Reached by mode 2 and by any mode other than 0 or 1.
            default:
                SearchManager searchManager3 = this.manager;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            handled = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            searchManager3.tvSearchField.requestFocus();
                            handled = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Passes focus on to the listener but leaves the key unconsumed
                            searchManager3.listener.onFocusRequested();
                            handled = false;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            searchManager3.clearQuery();
                            handled = true;
                            break;
                        default:
                            handled = false;
                            break;
                    }
                    // Same Enter rule as in mode 1: clear the query and consume the key.
                    if (keyCode != KeyEvent.KEYCODE_ENTER) {
                        break;
                    } else {
                        searchManager3.clearQuery();
                        handled = true;
                        break;
                    }
                } else {
                    handled = false;
                    break;
                }
        }
        return handled;
    }
}
