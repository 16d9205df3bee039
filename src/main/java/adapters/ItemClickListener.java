/*
 * Dispatches list clicks by type. Channel and category clicks store the selection in their manager
 * or state object, tell the registered callbacks and mark the row checked in the bound GridView. A
 * season click moves the adapter's highlight and asks the series activity to load that season.
 */
package adapters;

import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import app.binding.CategoryBinding;
import app.binding.ListBinding;
import app.listeners.LivePlayerCallbacks;
import app.listeners.SeriesResultCallback;
import app.ui.search.CategoryState;
import app.ui.search.ChannelManager;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.data.model.Season;

/**
 * Click handler shared by the channel list (type 0), the live category list (type 1)
 * and the season list (type 2).
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 or 1 is handled as a season click.
     */
    public final int type;

    /**
     * Cast to ChannelAdapter, LiveCategoryAdapter or SeasonAdapter according to type, so a
     * mismatched pair throws ClassCastException.
     */
    public final Object owner;

    public final Object item;

    public final int position;

    public ItemClickListener(BaseAdapter owner, Object item, int position, int type) {
        this.type = type;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Object item = this.item;
        int position = this.position;
        Object owner = this.owner;
        switch (type) {
            case 0: {
                ListBinding binding = ((ChannelAdapter) owner).controller;
                ChannelManager manager = (ChannelManager) binding.manager;
                Channel clickedChannel = (Channel) item;

                // Remember the selection
                manager.selectedChannel = clickedChannel;
                // The selection is stored before the listener runs, so listener code already sees
                // the new channel and position.
                manager.selectedPosition = position;

                if (manager.listener != null) {
                    LivePlayerCallbacks.logChannelSelected(clickedChannel, position);
                }

                if (manager.listener != null) {
                    manager.listener.onChannelClicked(clickedChannel, position);

                    // Log the selection event
                    manager.listener.logChannelSelected(clickedChannel, position);
                }

                // Update the UI
                int selectedPos = manager.selectedPosition;
                GridView gridView = (GridView) binding.gridView;
                // Marks the row at the stored position as checked, which is the clicked row unless
                // the listener changed it.
                gridView.setItemChecked(selectedPos, true);
                break;
            }
            case 1: {
                LiveCategoryAdapter adapter = (LiveCategoryAdapter) owner;
                if (adapter.listener != null) {
                    LiveCategory cat = (LiveCategory) item;
                    // A null category ignores the click, and nothing is stored.
                    if (cat != null) {
                        Log.d("CategoryAdapter", "Category clicked: " + cat.title + " at position " + position);

                        CategoryBinding controller = adapter.listener;
                        CategoryState manager = (CategoryState) controller.state;

                        // Remember the selection
                        manager.selectedPosition = position;
                        manager.selectedCategory = cat;

                        // Notify the manager's listener
                        LivePlayerCallbacks callbacks = (LivePlayerCallbacks) manager.listener;
                        if (callbacks != null) {
                            callbacks.onCategoryClicked(cat, position);
                            // Unlike the channel branch, nothing is logged when there are no
                            // callbacks.
                            LivePlayerCallbacks.logCategorySelected(cat, position);
                        }

                        // Update the UI
                        int selectedPos = manager.selectedPosition;
                        GridView gridView = (GridView) controller.gridView;
                        gridView.setItemChecked(selectedPos, true);
                    }
                }
                break;
            }
            default: // case 2
                SeasonAdapter seasonAdapter = (SeasonAdapter) owner;
                int previousPosition = seasonAdapter.selectedPosition;
                seasonAdapter.selectedPosition = position;
                // Both the old and the new rows are rebound so the highlight moves. Clicking row 5
                // after row 2 redraws rows 2 and 5.
                seasonAdapter.notifyItemChanged(previousPosition);
                seasonAdapter.notifyItemChanged(position);
                if (seasonAdapter.host != null) {
                    Season season = (Season) item;
                    SeriesResultCallback host = (SeriesResultCallback) seasonAdapter.host;
                    host.activity.selectSeason(season, position);
                }
                break;
        }
    }

    /**
     * Builds a season click; the argument order differs from the general constructor.
     */
    public ItemClickListener(SeasonAdapter owner, int position, Season item) {
        this.type = 2;
        this.owner = owner;
        this.position = position;
        this.item = item;
    }
}
