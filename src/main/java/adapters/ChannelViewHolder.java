/*
 * Caches the five views of an item_channel row. ChannelAdapter keeps it as the row's tag so a
 * recycled row skips these lookups.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.R;

public final class ChannelViewHolder {
    public final TextView channelName;
    public final TextView channelInfo;
    public final ProgressBar progressBar;
    public final LinearLayout favContainer;
    public final ImageView favIcon;

    /**
     * An id bound to a different view type in item_channel throws ClassCastException here.
     */
    public ChannelViewHolder(View convertView) {
        channelName = convertView.findViewById(R.id.tv_channel_name);
        channelInfo = convertView.findViewById(R.id.tv_channel_info);
        progressBar = convertView.findViewById(R.id.tv_channel_progress);
        favContainer = convertView.findViewById(R.id.ln_fav);
        favIcon = convertView.findViewById(R.id.img_fav);
    }
}
