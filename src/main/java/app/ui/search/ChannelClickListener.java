/*
 * Turns a tap on a channel grid cell into a selection on ChannelManager: it looks up the channel,
 * stores it and its position, then logs the click and reports it through the manager's listener.
 */
package app.ui.search;

import android.view.View;
import android.widget.AdapterView;

import app.listeners.LivePlayerCallbacks;

import com.evdeto.data.model.Channel;

import java.util.ArrayList;

public final class ChannelClickListener implements AdapterView.OnItemClickListener {
    public final ChannelManager manager;

    public ChannelClickListener(ChannelManager channelManager) {
        this.manager = channelManager;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Channel channel;
        ChannelManager channelManager = this.manager;
        // Negative or out-of-range positions yield a null channel, and then nothing is stored or
        // reported; for example, with 5 channels, position 5 is ignored.
        if (position >= 0) {
            ArrayList arrayList = channelManager.channelItems;
            channel = position < arrayList.size() ? (Channel) arrayList.get(position) : null;
        } else {
            channel = null;
        }
        if (channel != null) {
            channelManager.selectedChannel = channel;
            channelManager.selectedPosition = position;
            // Logging happens before onChannelClicked, and both happen only when a listener is
            // set.
            if (channelManager.listener != null) {
                LivePlayerCallbacks.logChannelSelected(channel, position);
            }
            LivePlayerCallbacks livePlayerCallbacks = channelManager.listener;
            if (livePlayerCallbacks != null) {
                livePlayerCallbacks.onChannelClicked(channel, position);
            }
        }
    }
}
