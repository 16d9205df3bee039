/*
 * A Runnable that loads an image URL as a bitmap through Glide into a MovieViewHolder's imageView,
 * using the context of the holder's item view. mode picks a branch, and both branches perform the
 * same load.
 */
package adapters;

import com.bumptech.glide.Glide;

public final class ThumbnailLoader implements Runnable {
    public final int mode;
    public final MovieViewHolder holder;
    public final String url;

    public ThumbnailLoader(MovieViewHolder holder, String url, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    MovieViewHolder holder = this.holder;
                    Glide.with(holder.itemView.getContext()).asBitmap().load(url).into(holder.imageView);
                    return;
                }
            default:
                {
                    MovieViewHolder holder = this.holder;
                    Glide.with(holder.itemView.getContext()).asBitmap().load(url).into(holder.imageView);
                    return;
                }
        }
    }
}
