/*
 * Forwards a tap on a history row or on its delete button to the adapter's HistoryListener: mode 0
 * reports the text as selected, any other mode as deleted.
 */
package adapters;

import android.view.View;

public final class HistoryClickListener implements View.OnClickListener {
	public final HistoryViewHolder holder;
	public final String text;
	public final int mode;

	public HistoryClickListener(HistoryViewHolder holder, String text, int mode) {
		this.mode = mode;
		this.holder = holder;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		switch (this.mode) {
			case 0: {
				// A null listener makes the tap do nothing.
				HistoryListener listener = this.holder.adapter.listener;
				if (listener != null) {
					listener.onHistorySelected(this.text);
					return;
				}
				return;
			}
			default: {
				HistoryListener listener = this.holder.adapter.listener;
				if (listener != null) {
					listener.onHistoryDeleted(this.text);
					return;
				}
				return;
			}
		}
	}
}
