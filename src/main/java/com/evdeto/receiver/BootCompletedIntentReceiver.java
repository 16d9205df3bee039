/*
 * Launches the login screen when the device finishes booting and the stored "autostart" preference
 * is true. A null or different broadcast action forces the flag to false, so nothing starts.
 */
package com.evdeto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdeto.ui.activities.LoginActivity;
import com.evdeto.utils.PreferencesManager;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    String action;
    boolean autostart;
    checkAction: {
      action = intent.getAction();
      PreferencesManager.init(context);
      autostart = PreferencesManager.get().getBoolean("autostart", false);
      if (action != null) {
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
          break checkAction;
        }
      }

      // Only a boot broadcast may start the app
      autostart = false;
    }

    if (autostart) {
      intent = new Intent(context, LoginActivity.class);
      // A receiver's context has no activity task, so the launch needs NEW_TASK.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
