package tasks;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.ui.activities.SeriesPlayerActivity;

/**
 * Posted on the season tabs after scrollToPosition (KeyNavigationListener, episode rows): once the
 * tab at position is laid out, it takes the focus. Mode 1 is the only one used.
 */
public final class ScrollToPositionRunnable implements Runnable {
    public final int position;
    public final int mode;
    public final SeriesPlayerActivity activity;

    public ScrollToPositionRunnable(int position, int mode, SeriesPlayerActivity activity) {
        this.position = position;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        RecyclerView.ViewHolder holder = activity.seasonTabsList.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }
}
