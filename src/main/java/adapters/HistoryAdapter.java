/*
 * Lists past search strings, each row with a delete button. Clicks and key presses on both go
 * through listeners that reach back to this adapter via the holder, so they can report to the
 * HistoryListener and check the history size. Nothing here adds to or removes from history;
 * whoever changes it has to notify the adapter.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;

import app.listeners.FocusChangeListener;

import java.util.ArrayList;

public final class HistoryAdapter extends RecyclerView.Adapter {
	public final HistoryListener listener;
	public final ArrayList history = new ArrayList();

	public HistoryAdapter(HistoryListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
		String text = (String) this.history.get(position);
		holder.titleView.setText(text);
		holder.itemView.setOnClickListener(new HistoryClickListener(holder, text, 0));
		holder.deleteButton.setOnClickListener(new HistoryClickListener(holder, text, 1));
		holder.deleteButton.setOnFocusChangeListener(new FocusChangeListener(holder, 2));
		// Positions are captured at bind time and used by the key listeners to detect the last
		// row.
		holder.itemView.setOnKeyListener(new HistoryKeyListener(holder, position, 0));
		holder.deleteButton.setOnKeyListener(new HistoryKeyListener(holder, position, 1));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_history, viewGroup, false);
		return new HistoryViewHolder(this, view);
	}

	@Override
	public int getItemCount() {
		return this.history.size();
	}
}
