/*
 * Shows live channels in a list, one row each. A row has the title, the current programme, an
 * optional favourite or selection icon and a progress bar for the running programme. The icon
 * depends on selectionMode, which other code changes before calling notifyDataSetChanged. When a
 * controller is set, each row gets click and long-click listeners that carry the row's channel and
 * position.
 */
package adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import app.binding.ListBinding;

import com.evdeto.R;
import com.evdeto.data.model.Channel;
import com.evdeto.ui.activities.LivePlayerActivity;

import java.util.ArrayList;

public final class ChannelAdapter extends BaseAdapter {
    public final LayoutInflater inflater;

    /**
     * A raw list whose elements are cast to Channel in getView; getCount and getItem treat a null
     * list as empty.
     */
    public final ArrayList channels;

    /**
     * Click handling is wired only while this is non-null, so rows bound before it is set do not
     * react to touches.
     */
    public ListBinding controller;

    /**
     * 0 hides the icon, 1 shows the favourite state, and 2 or 3 show the selected state; either
     * way the icon follows channel.fav.
     */
    public int selectionMode = 0;

    public ChannelAdapter(LivePlayerActivity activity, ArrayList channels) {
        this.channels = channels;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        int size;
        ArrayList channels = this.channels;
        if (channels != null) {
            size = channels.size();
        } else {
            size = 0;
        }
        Log.d("ChannelAdapter", "getCount() returning: " + size);
        return size;
    }

    @Override
    public final Object getItem(int position) {
        ArrayList channels = this.channels;
        return (channels != null) ? channels.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Channel channel = null;
        ChannelViewHolder holder;
        // A recycled row keeps its holder in the tag, so its views are not looked up again.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ChannelViewHolder) convertView.getTag();
        } else {
            // The row is inflated with a null parent, so it is not attached here and the ListView
            // adds it itself.
            convertView = this.inflater.inflate(R.layout.item_channel, null);
            holder = new ChannelViewHolder(convertView);
            convertView.setTag(holder);
        }
        if (this.channels != null) {
            channel = (Channel) this.channels.get(position);
        }
        holder.channelName.setText(channel.title);
        holder.channelInfo.setText(channel.current);
        if (this.selectionMode == 1) {
            holder.favContainer.setVisibility(View.VISIBLE);
            if (!channel.fav) {
                holder.favIcon.setBackgroundResource(R.drawable.favorite_des);
            } else {
                holder.favIcon.setBackgroundResource(R.drawable.favorite_sel);
            }
        }
        int selectionMode = this.selectionMode;
        if (selectionMode == 2 || selectionMode == 3) {
            holder.favContainer.setVisibility(View.VISIBLE);
            if (!channel.fav) {
                holder.favIcon.setBackgroundResource(R.drawable.select_out);
            } else {
                holder.favIcon.setBackgroundResource(R.drawable.select_in);
            }
        }
        // Only mode 0 hides the container. Any other unlisted value keeps the recycled row's
        // earlier visibility.
        if (this.selectionMode == 0) {
            holder.favContainer.setVisibility(View.GONE);
        }
        // start_current is unboxed and must not be null. A value of 0 or less, or no end time,
        // means no current programme.
        long startCurrent = channel.start_current.longValue();
        ProgressBar progressBar = holder.progressBar;
        if (startCurrent > 0 && channel.end_current != null) {
            progressBar.setVisibility(View.VISIBLE);
            // The current time is taken in seconds, the same unit the programme start and end are
            // compared in.
            long currentTime = System.currentTimeMillis() / 1000;
            long total = channel.end_current.longValue() - channel.start_current.longValue();
            if (total > 0) {
                // For example, start 1000, end 4600 and now 2800 give 100 * 1800 / 3600 = 50
                // percent.
                progressBar.setProgress((int) ((100 * (currentTime - channel.start_current.longValue())) / total));
            } else {
                // A zero or reversed duration shows an empty bar, so the division is never by
                // zero.
                progressBar.setProgress(0);
            }
        } else {
            progressBar.setProgress(0);
            // INVISIBLE rather than GONE keeps every row the same height.
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (this.controller != null) {
            // New listeners are set on every bind, so a recycled row never acts on the channel it
            // showed before.
            convertView.setOnClickListener(new ItemClickListener(this, channel, position, 0));
            convertView.setOnLongClickListener(new ChannelLongClickListener(this, channel, position));
        }

        return convertView;
    }
}
