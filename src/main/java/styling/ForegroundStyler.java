package styling;

import android.view.Gravity;
import android.widget.Button;

/**
 * Centres a key's foreground icon at its own size instead of stretching it over the key
 * (API 26 and up; older versions centre a compound drawable instead).
 */
public final class ForegroundStyler {
    private ForegroundStyler() {}

    public static void apply(Button button) {
        button.setForegroundGravity(Gravity.CENTER);
    }
}
