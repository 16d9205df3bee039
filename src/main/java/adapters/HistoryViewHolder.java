/*
 * Holds a history row's text and delete views plus the owning adapter, which the click and key
 * listeners use to reach the HistoryListener and the history size.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
	public final TextView titleView;
	public final ImageView deleteButton;
	public final HistoryAdapter adapter;

	public HistoryViewHolder(HistoryAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.titleView = itemView.findViewById(R.id.search_history_text);
		this.deleteButton = itemView.findViewById(R.id.search_history_delete);
	}
}
