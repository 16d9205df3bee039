/*
 * Owns the channel list shown in a grid. The constructor backs a ChannelAdapter with channelItems,
 * enables clicks, focus and long clicks on the grid, and installs a ChannelClickListener that
 * writes selectedChannel and selectedPosition back here. updateChannels replaces the list contents
 * in place and then notifies the adapter.
 */
package app.ui.search;

import android.util.Log;
import android.widget.GridView;

import adapters.ChannelAdapter;

import app.listeners.LivePlayerCallbacks;

import app.binding.ListBinding;

import com.evdeto.data.model.Channel;
import com.evdeto.ui.activities.LivePlayerActivity;

import java.util.ArrayList;
import java.util.List;

public final class ChannelManager {
    private static final String TAG = "ChannelManager";
    public final ChannelAdapter adapter;
    /**
     * This is the same list object the adapter reads; it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing current data.
     */
    public final ArrayList channelItems;
    public final GridView gridView;
    public LivePlayerCallbacks listener;
    public Channel selectedChannel;
    public int selectedPosition = 0;
    public int playingPosition = 0;

    public ChannelManager(LivePlayerActivity livePlayerActivity, GridView gridView) {
        this.gridView = gridView;
        ArrayList arrayList = new ArrayList();
        this.channelItems = arrayList;
        ChannelAdapter channelAdapter = new ChannelAdapter(livePlayerActivity, arrayList);
        this.adapter = channelAdapter;
        gridView.setAdapter(channelAdapter);
        gridView.setClickable(true);
        gridView.setFocusable(true);
        gridView.setLongClickable(true);
        channelAdapter.controller = new ListBinding(this, gridView, 29, false);
        gridView.setOnItemClickListener(new ChannelClickListener(this));
    }

    public final void updateChannels(List<Channel> list) {
        StringBuilder message = new StringBuilder("updateChannels called with ");
        message.append(list != null ? list.size() : 0);
        message.append(" channels");
        Log.d(TAG, message.toString());
        // Clearing happens before the null check, so a null list empties the grid instead of
        // keeping the old channels.
        this.channelItems.clear();
        if (list != null) {
            this.channelItems.addAll(list);
        }
        Log.d(TAG, "channelItems now has " + this.channelItems.size() + " items");
        // Must run after the list changes so the grid redraws with the new items.
        this.adapter.notifyDataSetChanged();
    }
}
