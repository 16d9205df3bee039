/*
 * Loads the image at url as a bitmap into a series card's image view with Glide; both modes do the
 * same thing. Glide expects into(ImageView) on the main thread, so this has to run there.
 */
package adapters;

import com.bumptech.glide.Glide;

public final class PosterLoader implements Runnable {
	public final String url;
	public final SerieViewHolder holder;
	public final int mode;

	public PosterLoader(SerieViewHolder holder, String url, int mode) {
		this.mode = mode;
		this.holder = holder;
		this.url = url;
	}

	@Override
	public void run() {
		switch (this.mode) {
			case 0: {
				SerieViewHolder holder = this.holder;
				Glide.with(holder.itemView.getContext()).asBitmap().load(this.url).into(holder.imageView);
				return;
			}
			default: {
				SerieViewHolder holder = this.holder;
				Glide.with(holder.itemView.getContext()).asBitmap().load(this.url).into(holder.imageView);
				return;
			}
		}
	}
}
