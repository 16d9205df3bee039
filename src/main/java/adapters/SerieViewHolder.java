/*
 * Holds a series card's poster, name, title and border views, looked up from the card layout.
 * titleView and borderWrapper can be null when the layout lacks those ids, which is why the
 * adapter checks them before use.
 */
package adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class SerieViewHolder extends RecyclerView.ViewHolder {
	public final ImageView imageView;
	public final TextView nameView;
	public final TextView titleView;
	public final FrameLayout borderWrapper;

	public SerieViewHolder(View itemView) {
		super(itemView);
		this.nameView = itemView.findViewById(R.id.name);
		this.imageView = itemView.findViewById(R.id.image);
		this.titleView = itemView.findViewById(R.id.movie_title);
		this.borderWrapper = itemView.findViewById(R.id.border_wrapper);
	}
}
