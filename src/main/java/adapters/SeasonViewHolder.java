/*
 * Holds a season button's single label view, looked up once when the holder is created.
 */
package adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class SeasonViewHolder extends RecyclerView.ViewHolder {
	public final TextView nameView;

	public SeasonViewHolder(View itemView) {
		super(itemView);
		this.nameView = itemView.findViewById(R.id.season_name);
	}
}
