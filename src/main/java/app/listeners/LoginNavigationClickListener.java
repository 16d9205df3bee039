/*
 * Dialog button listener for the login screen. Mode 0 and every other mode call navigateToMain,
 * whatever dialog or button was used.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.LoginActivity;

public final class LoginNavigationClickListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final LoginActivity activity;

  public LoginNavigationClickListener(LoginActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    switch (mode) {
      case 0:
        activity.navigateToMain();
        return;
      default:
        activity.navigateToMain();
    }
  }
}
