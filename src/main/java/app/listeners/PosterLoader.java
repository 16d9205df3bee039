/*
 * Loads a poster in two hops, and the constructor's argument order picks the hop. Mode 0, from the
 * (activity, url, imageView) constructor, resolves the URL through remoteSource and posts a mode 1
 * loader to uiHandler. Mode 1 draws the resolved URL into the ImageView with Glide unless the
 * activity is finishing or destroyed.
 */
package app.listeners;

import android.widget.ImageView;

import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class PosterLoader implements Runnable {
  public final int mode;
  public final SeriesPlayerActivity activity;
  public final ImageView imageView;
  public final String url;

  public PosterLoader(SeriesPlayerActivity activity, ImageView imageView, String url) {
    this.mode = 1;
    this.activity = activity;
    this.imageView = imageView;
    this.url = url;
  }

  public PosterLoader(SeriesPlayerActivity activity, String url, ImageView imageView) {
    this.mode = 0;
    this.activity = activity;
    this.url = url;
    this.imageView = imageView;
  }

  @Override
  public final void run() {

    switch (mode) {
      case 0:
        String resolvedUrl = activity.remoteSource.resolveImageUrl(url);
        activity.uiHandler.post(new PosterLoader(activity, imageView, resolvedUrl));
        return;

      default:
        if (activity.isFinishing() || activity.isDestroyed()) return;
        com.bumptech.glide.Glide.with(imageView).asBitmap().load(url).into(imageView);
    }
  }
}
