package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.R;

/**
 * Plain ListView row holder kept in the row's tag by ChannelAdapter; it is not a RecyclerView
 * holder.
 */
public final class ChannelViewHolder {
    public final TextView channelName;
    public final TextView channelInfo;
    public final ProgressBar progressBar;
    public final LinearLayout favContainer;
    public final ImageView favIcon;

    /**
     * Each lookup is cast, so an id bound to a different view type in item_channel throws
     * ClassCastException here.
     */
    public ChannelViewHolder(View convertView) {
        channelName = (TextView) convertView.findViewById(R.id.tv_channel_name);
        channelInfo = (TextView) convertView.findViewById(R.id.tv_channel_info);
        progressBar = (ProgressBar) convertView.findViewById(R.id.tv_channel_progress);
        favContainer = (LinearLayout) convertView.findViewById(R.id.ln_fav);
        favIcon = (ImageView) convertView.findViewById(R.id.img_fav);
    }
}
