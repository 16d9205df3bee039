/*
 * Loads a poster image from a URL with Glide, decoded as a bitmap, into a PosterViewHolder's image
 * view. It uses the item view's context. Both modes do the same thing.
 */
package adapters;

import com.bumptech.glide.Glide;

public final class PosterLoadRunnable implements Runnable {
    public final int mode;
    public final PosterViewHolder holder;
    public final String url;

    public PosterLoadRunnable(PosterViewHolder holder, String url, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                PosterViewHolder holder = this.holder;
                Glide.with(holder.itemView.getContext()).asBitmap().load(url).into(holder.posterImage);
                break;
            default:
                PosterViewHolder holder2 = this.holder;
                Glide.with(holder2.itemView.getContext()).asBitmap().load(url).into(holder2.posterImage);
                break;
        }
    }
}
