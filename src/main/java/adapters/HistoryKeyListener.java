/*
 * Handles D-pad keys on a history row (kind 0) or on its delete button (any other kind), moving
 * focus between the two and keeping focus from leaving the list sideways or below the last row.
 * Only key-down events can be consumed; key-up always returns false.
 */
package adapters;

import android.view.KeyEvent;
import android.view.View;

public final class HistoryKeyListener implements View.OnKeyListener {
	public final HistoryViewHolder holder;
	public final int position;
	public final int kind;

	public HistoryKeyListener(HistoryViewHolder holder, int position, int kind) {
		this.kind = kind;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		switch (kind) {
			case 0: {
				HistoryViewHolder holder = this.holder;
				holder.getClass();
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						holder.deleteButton.requestFocus();
						result = true;
					} else if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
						if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
							result = false;
						} else {
							// With 3 entries, position 2 gives 2 >= 2, so down is consumed on the
							// last row; earlier rows let the default focus search move down.
							if (position >= holder.adapter.history.size() - 1) { // Last item
								result = true;
							} else {
								result = false;
							}
						}
					} else {
						result = true;
					}
				}
				return result;
			}
			default: {
				HistoryViewHolder holder = this.holder;
				holder.getClass();
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						holder.itemView.requestFocus();
						result = true;
					} else {
						HistoryAdapter adapter = holder.adapter;
						if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							// Right from the delete button hands focus off through the listener,
							// which has to be set here because it is called without a check.
							adapter.listener.onFocusEscape();
							result = true;
						} else {
							if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
								result = false;
							} else {
								if (position >= adapter.history.size() - 1) { // Last item
									result = true;
								} else {
									result = false;
								}
							}
						}
					}
				}
				return result;
			}
		}
	}
}
