/*
 * Dialog button listener for the login screen that opens url with an ACTION_VIEW intent and then
 * finishes the activity; modes 0, 1 and any other do the same. If no app can handle the URI,
 * startActivity throws ActivityNotFoundException and finish is not reached.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evdeto.ui.activities.LoginActivity;

public final class UrlOpenClickListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final LoginActivity activity;
  public final String url;

  public UrlOpenClickListener(LoginActivity activity, String url, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.url = url;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    switch (mode) {
      case 0:
        {
          Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
          activity.startActivity(intent);
          activity.finish();
          return;
        }

      case 1:
        {
          activity.startActivity(
              new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
          activity.finish();
          return;
        }

      default:
        {
          activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
          activity.finish();
        }
    }
  }
}
