/*
 * Handles a dialog button for the live player by switching the channel grid into a selection mode
 * and moving focus to the selected channel. Mode 0 writes 3 and any other mode writes 2 to both
 * backAction and the adapter's selectionMode. From then on, LiveKeyListener and
 * LivePlayerCallbacks send LEFT and back presses to the move dialog for 3 or the delete dialog for
 * 2.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evdeto.ui.activities.LivePlayerActivity;

public final class LiveDialogClickListener implements DialogInterface.OnClickListener
{
	public final int mode;
	public final LivePlayerCallbacks owner;

	public LiveDialogClickListener(LivePlayerCallbacks owner, int mode)
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
		case 0: {
			LivePlayerActivity activity = owner.activity;
			activity.backAction = 3;
			activity.channelController.adapter.selectionMode = 3;
			activity.channelController.adapter.notifyDataSetChanged();
			// Scrolling, selection and focus all use the channel controller's selectedPosition, so
			// the grid lands on the channel that was selected before the dialog opened.
			activity.channelList.smoothScrollToPositionFromTop(activity.channelController.selectedPosition, 0, 100);
			activity.channelList.setSelection(activity.channelController.selectedPosition);
			activity.channelList.requestFocus();
			}
			break;
		default: {
			LivePlayerActivity activity = owner.activity;
			activity.backAction = 2;
			activity.channelController.adapter.selectionMode = 2;
			activity.channelController.adapter.notifyDataSetChanged();
			activity.channelList.smoothScrollToPositionFromTop(activity.channelController.selectedPosition, 0, 100);
			activity.channelList.setSelection(activity.channelController.selectedPosition);
			activity.channelList.requestFocus();
			}
			break;
		}
	}
}
