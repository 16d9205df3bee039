package adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Runnable that loads url into the holder's image view; both modes issue the same request, so mode
 * changes nothing.
 */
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
                    ((RequestBuilder) Glide.f(holder.itemView.getContext()).j().D(url).g()).A(holder.imageView);
                    return;
                }
            default:
                {
                    MovieViewHolder holder = this.holder;
                    ((RequestBuilder) Glide.f(holder.itemView.getContext()).j().D(url).g()).A(holder.imageView);
                    return;
                }
        }
    }
}
