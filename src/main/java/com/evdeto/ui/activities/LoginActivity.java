/*
 * Drives the activation-code login screen. It binds the code field, button, message line, loading
 * bar and form layout, and hands the work to a LoginPresenter built from the service locator. On
 * every resume it asks the presenter to check a saved session. On submit it sends the trimmed
 * code. Both calls pass the device's MAC address and a model name that can fall back to
 * Build.PRODUCT. The presenter answers through the LoginContract.View methods here, which toggle
 * the loading state, show errors or dialogs, prefill a saved code, or move to the start screen and
 * finish.
 */
package com.evdeto.ui.activities;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.di.ServiceLocator;
import com.evdeto.presentation.base.BaseActivity;
import com.evdeto.presentation.base.BasePresenter;
import com.evdeto.presentation.common.NavigationRouter;
import com.evdeto.presentation.login.LoginContract;
import com.evdeto.presentation.login.LoginPresenter;
import com.evdeto.utils.Constants;

import app.listeners.EditorActionHandler;
import app.listeners.UrlOpenClickListener;
import app.listeners.LoginNavigationClickListener;
import app.listeners.LoginDialogListener;

import java.net.NetworkInterface;
import java.util.Collections;

public class LoginActivity extends BaseActivity implements LoginContract.View {

    /**
     * The views are public because the static submitCode reads them through the activity it
     * receives as a parameter, not through this.
     */
    public EditText codeInput;
    public Button loginButton;
    public TextView messageView;
    public ProgressBar loadingBar;
    public FrameLayout loginLayout;

    public static final int LOGIN_EDITOR_KIND = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = findViewById(R.id.loginMessage);
        codeInput = findViewById(R.id.loginCode);
        loginButton = findViewById(R.id.loginButton);
        loginLayout = findViewById(R.id.loginLayout);
        loadingBar = findViewById(R.id.loginLoad);
        // The bar starts hidden. Only showLoading makes it visible; hideLoading and showError hide
        // it again.
        loadingBar.setVisibility(View.GONE);
        codeInput.setOnEditorActionListener(new EditorActionHandler(this, LOGIN_EDITOR_KIND));
        loginButton.setOnClickListener(v -> submitCode(this));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new LoginPresenter(
                ServiceLocator.get().getLoginUseCase(),
                ServiceLocator.get().getAuthRepository()
        );
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The cast holds as long as presenter is the LoginPresenter made by createPresenter. The
        // session check runs on every resume, not only the first.
        LoginPresenter loginPresenter = (LoginPresenter) presenter;
        String macAddress = getMacAddress();
        String model = Build.MODEL;
        // A model reported as "unknown" in any letter case, such as "UNKNOWN", is replaced by
        // Build.PRODUCT; any other model is sent as it is.
        loginPresenter.checkSavedSession(macAddress, model.equalsIgnoreCase("unknown") ? Build.PRODUCT : model);
    }

    @Override
    public void showLoading() {
        // The button and the field are disabled together, so a second code cannot be sent while
        // one is being handled, and the message line switches to the activating text.
        loginButton.setEnabled(false);
        codeInput.setEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(getString(R.string.activating));
    }

    @Override
    public void hideLoading() {
        // The message line is left as it is, so the last text stays visible after loading ends.
        loadingBar.setVisibility(View.GONE);
        loginButton.setEnabled(true);
        codeInput.setEnabled(true);
    }

    @Override
    public void showError(String message) {
        // Brings back the form that prefillCode hides, but does not re-enable the button or the
        // field; hideLoading does that.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        codeInput.requestFocus();
    }

    @Override
    public void navigateToMain() {
        NavigationRouter.navigateToStartScreen(this);
        // finish removes the login screen, so back does not return to it.
        finish();
    }

    @Override
    public void prefillCode(String code) {
        codeInput.setText(code);
        // The form stays hidden while a saved code is in use; showError makes it visible again.
        loginLayout.setVisibility(View.GONE);
    }

    @Override
    public void showUpdateAlert(String title, String message, String downloadUrl, boolean isDismissable) {
        String packageName = getPackageName();
        // The default target is Constants.PLAY_STORE_BASE_URL with the package name appended, so
        // the Update button has a link even when downloadUrl is missing.
        String defaultUrl = Constants.PLAY_STORE_BASE_URL + packageName;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Update", new UrlOpenClickListener(this, defaultUrl, 1));

        // A null or empty downloadUrl leaves out the Download button, so a non-dismissable dialog
        // with no download link offers only Update.
        if (downloadUrl != null && !downloadUrl.isEmpty()) {
            builder.setNegativeButton("Download", new UrlOpenClickListener(this, downloadUrl, 2));
        }

        if (isDismissable) {
            builder.setNeutralButton("Cancel", new LoginNavigationClickListener(this, 1));
        }
        // Back and a touch outside close only a dismissable dialog.
        builder.setCancelable(isDismissable);

        builder.show();
    }

    @Override
    public void showUrlAlert(String title, String message, String url, boolean isDismissable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Open", new UrlOpenClickListener(this, url, 0));

        // Without isDismissable there is no Cancel button and back is ignored, so Open is the only
        // way out of the dialog.
        if (isDismissable) {
            builder.setNegativeButton("Cancel", new LoginNavigationClickListener(this, 0));
        }
        builder.setCancelable(isDismissable);

        builder.show();
    }

    @Override
    public void showInfoAlert(String title, String message, boolean canProceed) {
        // The dialog is cancelable and has one OK button; canProceed goes to LoginDialogListener,
        // which acts on the OK press.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new LoginDialogListener(this, canProceed))
                .show();
    }

    public static void submitCode(LoginActivity activity) {
        // Whitespace is trimmed first, so a code of only spaces counts as empty and shows the
        // empty-code message without calling the presenter.
        String code = activity.codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            activity.messageView.setVisibility(View.VISIBLE);
            activity.messageView.setText(activity.getString(R.string.activate_code_empty));
        } else {
            LoginPresenter loginPresenter = (LoginPresenter) activity.presenter;
            String macAddress = getMacAddress();
            String model = Build.MODEL;
            // Uses the same MAC and model fallback as onResume, so a login and a session check
            // send the same device identity.
            loginPresenter.login(code, macAddress, model.equalsIgnoreCase("unknown") ? Build.PRODUCT : model);
        }
    }

    // Prefers the Ethernet address, then Wi-Fi; keeps the fixed default if none is found or reading fails.
    public static String getMacAddress() {
        String defaultMac = "00:1a:79:00:00:00";
        try {
            String ethernetMac = null;
            String wifiMac = null;
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    continue;
                }
                // %02X on a signed byte prints its unsigned value as two uppercase hex digits, so
                // the bytes 10 and -1 become "0A" and "FF". Only the first six bytes are read.
                String formattedMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", macBytes[0], macBytes[1],
                        macBytes[2], macBytes[3], macBytes[4], macBytes[5]);
                // Interfaces are matched by the names eth0 and wlan0 in any case; every other
                // interface is skipped, even when it has an address.
                if (networkInterface.getName().equalsIgnoreCase("eth0")) {
                    ethernetMac = formattedMac;
                } else if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    wifiMac = formattedMac;
                }
            }
            // Ethernet wins when both addresses were found.
            if (ethernetMac != null) {
                defaultMac = ethernetMac;
            } else if (wifiMac != null) {
                defaultMac = wifiMac;
            }
        } catch (Exception ex) {
        }
        return defaultMac;
    }
}
