/*
 * Switches the visible SettingActivity section when one of its tabs gains focus, so D-pad moves
 * across the tabs show the matching section. Action 0 is the settings tab, 1 the account tab, and
 * any other value the about tab.
 */
package app.listeners;

import android.view.View;

import com.evdeto.ui.activities.SettingActivity;

/**
 * Focus listeners wired in {@link SettingActivity}.
 */
public final class SettingFocusListener implements View.OnFocusChangeListener {

    public final int action;
    public final SettingActivity activity;

    public SettingFocusListener(SettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (action) {
            // settings tab -> show section
            case 0 -> {
                // Losing focus does nothing, so a section stays shown until another tab gains
                // focus.
                if (hasFocus) {
                    activity.showOnlySection(activity.settingsMenu);
                }
            }
            // account tab -> show section
            case 1 -> {
                if (hasFocus) {
                    activity.showOnlySection(activity.accountMenu);
                }
            }
            // about tab -> show section
            default -> {
                if (hasFocus) {
                    activity.showOnlySection(activity.aboutMenu);
                }
            }
        }
    }
}
