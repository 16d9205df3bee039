package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.LoginActivity;

/**
 * Dialog listener in {@link LoginActivity}: navigates to the main screen
 * or finishes the activity.
 */
public final class LoginDialogListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;
    public final boolean openMain;

    public LoginDialogListener(LoginActivity activity, boolean openMain) {
        this.activity = activity;
        this.openMain = openMain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // openMain is fixed when the listener is built. True opens the main screen and false
        // closes the login activity.
        if (openMain) {
            activity.navigateToMain();
        } else {
            activity.finish();
        }
    }
}
