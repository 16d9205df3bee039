/*
 * Moves focus on the settings screen when D-pad right is pressed: to checkUpdateButton while
 * aboutMenu is visible, otherwise to resetButton. Both modes run the same code.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.evdeto.ui.activities.SettingActivity;

public final class SettingKeyListener implements View.OnKeyListener {
    public final int mode;
    public final SettingActivity activity;

    public SettingKeyListener(SettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                boolean handled = false;
                SettingActivity settingActivity = this.activity;
                settingActivity.getClass();
                // Only the key-down of D-pad right is consumed, by returning true. Its key-up and
                // all other keys return false, so the view's default key handling still receives
                // them.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // When the about panel is visible, its update button takes
                    // focus; otherwise the reset button does.
                    if (settingActivity.aboutMenu.getVisibility() == View.VISIBLE) {
                        settingActivity.checkUpdateButton.requestFocus();
                    } else {
                        settingActivity.resetButton.requestFocus();
                    }
                    return true;
                }
                return handled;
            // The default branch matches mode 0 step for step, so both listeners move focus the
            // same way.
            default:
                boolean handled2 = false;
                SettingActivity settingActivity2 = this.activity;
                settingActivity2.getClass();
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (settingActivity2.aboutMenu.getVisibility() == View.VISIBLE) {
                        settingActivity2.checkUpdateButton.requestFocus();
                    } else {
                        settingActivity2.resetButton.requestFocus();
                    }
                    return true;
                }
                return handled2;
        }
    }
}
