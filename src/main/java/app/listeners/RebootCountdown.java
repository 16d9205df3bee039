/*
 * Counts down three seconds in one-second ticks on the settings screen, showing a toast with the
 * remaining seconds on each tick. It then opens LoginActivity and finishes SettingActivity.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.evdeto.R;
import com.evdeto.ui.activities.LoginActivity;
import com.evdeto.ui.activities.SettingActivity;

public final class RebootCountdown extends CountDownTimer {
    public final SettingActivity activity;

    public RebootCountdown(SettingActivity settingActivity) {
        super(3000L, 1000L);
        this.activity = settingActivity;
    }

    @Override
    public final void onFinish() {
        SettingActivity settingActivity = this.activity;
        Intent intent = new Intent(settingActivity, LoginActivity.class);
        settingActivity.startActivity(intent);
        // Finishing takes the settings screen off the back stack.
        settingActivity.finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        Context context = this.activity;
        // Integer division rounds down, so 2950 ms left shows as 2 seconds.
        Toast.makeText(context, context.getString(R.string.willreboot) + " " + (millisUntilFinished / 1000) + " " + context.getString(R.string.second), Toast.LENGTH_SHORT).show();
    }
}
