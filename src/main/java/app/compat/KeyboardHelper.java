package app.compat;

import android.widget.EditText;

/**
 * Keeps the system keyboard from opening when the field takes focus (the TV search is typed on
 * the on-screen TvKeyboardView).
 */
public final class KeyboardHelper {
    private KeyboardHelper() {
    }

    public static void disableSoftInput(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }
}
