package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.utils.PreferencesManager;

/**
 * Touch listeners wired in {@link SettingActivity}.
 */
public final class SettingTouchListener implements View.OnTouchListener {

    public final int action;
    public final SettingActivity activity;

    public SettingTouchListener(SettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // These tab switches match SettingClickListener cases 8 to 10 and SettingFocusListener.
        switch (action) {
            // settings tab touch
            case 0 -> activity.showOnlySection(activity.settingsMenu);
            // account tab touch
            case 1 -> activity.showOnlySection(activity.accountMenu);
            // about tab touch
            case 2 -> activity.showOnlySection(activity.aboutMenu);
            // start to Live Tv -> toggle + save, once per tap (on its release)
            default -> {
                if (event.getAction() != MotionEvent.ACTION_UP) break;
                // Writes the same "playerstart" key as SettingClickListener cases 0 and 1.
                boolean newState = !activity.startToLiveSwitch.isChecked();
                activity.startToLiveSwitch.setChecked(newState);
                PreferencesManager.get().putBoolean("playerstart", newState);
            }
        }
        // return false so the view still handles the touch
        return false;
    }
}
