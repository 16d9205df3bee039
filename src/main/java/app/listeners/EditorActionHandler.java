/*
 * Handles keyboard actions for two screens, chosen by kind. Kind 0 treats the target as the login
 * screen and clicks its login button on Done or on an Enter key-down. Any other kind treats the
 * target as a search manager and submits the trimmed search-field text on Search, Done or an Enter
 * key-down.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ui.search.SearchManager;
import com.evdeto.ui.activities.LoginActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
  public final int kind;
  public final Object target;

  public EditorActionHandler(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;

    switch (kind) {
      case 0:
        LoginActivity activity = (LoginActivity) target;

        // The key-up that follows an Enter press fails both tests, so it returns false and is not
        // consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          handled = true;
        } else if (event != null
            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            && event.getAction() == KeyEvent.ACTION_DOWN) {
          handled = true;
        }

        if (handled) {
          activity.loginButton.performClick();
        }

        return handled;

      default:
        SearchManager searchManager = (SearchManager) target;

        if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
            || actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE
            || (event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

          String query = searchManager.phoneSearchField.getText().toString().trim();

          // Whitespace-only input trims to "" and is not submitted, yet the action still counts as
          // handled and is consumed.
          if (!query.isEmpty() && searchManager.listener != null) {
            searchManager.listener.onQuerySubmitted(query);
          }

          handled = true;
        }

        return handled;
    }
  }
}
