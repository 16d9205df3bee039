/*
 * Loads an image URL as a bitmap into one of MoviePlayerActivity's image views with Glide: mode 0
 * targets detailImage and any other mode targets movieBrowseImage.
 */
package app.listeners;

import com.evdeto.ui.activities.MoviePlayerActivity;
import com.bumptech.glide.Glide;

public final class PosterLoadTask implements Runnable {
    public final int mode;
    public final MoviePlayerActivity activity;
    public final String url;

    public PosterLoadTask(MoviePlayerActivity activity, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MoviePlayerActivity moviePlayerActivity = this.activity;
                // The task can run after the activity starts closing, so no load starts once it is
                // finishing or destroyed. Glide rejects loads tied to a destroyed activity.
                if (!moviePlayerActivity.isFinishing() && !moviePlayerActivity.isDestroyed()) {
                    Glide.with(moviePlayerActivity.detailImage).asBitmap().load(this.url).into(moviePlayerActivity.detailImage);
                }
                break;
            default:
                MoviePlayerActivity moviePlayerActivity2 = this.activity;
                if (!moviePlayerActivity2.isFinishing() && !moviePlayerActivity2.isDestroyed()) {
                    Glide.with(moviePlayerActivity2.movieBrowseImage).asBitmap().load(this.url).into(moviePlayerActivity2.movieBrowseImage);
                }
                break;
        }
    }
}
