/*
 * Handles a long press on a channel row through the adapter's controller and its ChannelManager.
 * In the category at position 0 it offers a dialog to move or delete the channel. In any other
 * category it switches the channel list into favourite-marking mode. The press is consumed only
 * when the manager has a listener.
 */
package adapters;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import app.binding.ListBinding;
import app.listeners.LiveDialogClickListener;
import app.ui.search.ChannelManager;

import com.evdeto.R;
import com.evdeto.data.model.Channel;
import com.evdeto.ui.activities.LivePlayerActivity;

public final class ChannelLongClickListener implements View.OnLongClickListener {
    public final ChannelAdapter adapter;
    public final Channel channel;
    public final int position;

    public ChannelLongClickListener(ChannelAdapter adapter, Channel channel, int position) {
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        ListBinding binding = adapter.controller;
        Channel longClickedChannel = channel;
        int longClickedPosition = position;
        // Throws NullPointerException when the adapter has no controller, before any other work is
        // done.
        binding.getClass();
        Log.d("ChannelManager", "onChannelLongClicked called for channel: ");
        ChannelManager channelManager = (ChannelManager) binding.manager;
        if (channelManager.listener != null) {
            Log.d("LivePlayerActivity", "Channel long clicked: " + longClickedChannel.title + " at index " + longClickedPosition);
            LivePlayerActivity activity = channelManager.listener.activity;
            Resources res = activity.getResources();
            int selectedCat = activity.categoryController.selectedPosition;
            // Category position 0 gets the move or delete dialog; its buttons pass codes 0 and 1
            // to LiveDialogClickListener.
            if (selectedCat == 0) {
                // The dialog is skipped while the activity is finishing or destroyed, because
                // showing a window then fails.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    try {
                        // The dialog uses the popup window's context so it appears over the popup.
                        // Any failure while showing it is swallowed.
                        new AlertDialog.Builder(activity.popupWindow.getContext()).setTitle(res.getString(R.string.favorites_edit_title)).setMessage(res.getString(R.string.select_edit_mode)).setPositiveButton(res.getString(R.string.move), new LiveDialogClickListener(channelManager.listener, 0)).setNegativeButton(res.getString(R.string.delete), new LiveDialogClickListener(channelManager.listener, 1)).show();
                    } catch (Exception e) {
                    }
                }
            } else {
                // Mode 1 makes every row show its favourite icon after the redraw. Focus then goes
                // back to the selected channel.
                activity.backAction = 1;
                ChannelAdapter channelAdapter = activity.channelController.adapter;
                channelAdapter.selectionMode = 1;
                channelAdapter.notifyDataSetChanged();
                activity.channelList.setSelection(activity.channelController.selectedPosition);
                activity.channelList.requestFocus();
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
        return false;
    }
}
