package app.ui.search;

import android.widget.GridView;

import adapters.LiveCategoryAdapter;

import app.binding.CategoryBinding;
import app.listeners.LivePlayerCallbacks;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.di.ServiceLocator;
import com.evdeto.ui.activities.LivePlayerActivity;

import java.util.ArrayList;

/**
 * Live category grid: the categories (the Favorite category first), the adapter and the selection.
 * The twin of ChannelManager for the category column.
 */
public final class CategoryState {
    public final ArrayList<LiveCategory> categories = new ArrayList<>();
    public final LiveCategoryAdapter adapter;
    public final GridView gridView;
    public LivePlayerCallbacks listener;
    public int selectedPosition = 0;
    public LiveCategory selectedCategory;
    /**
     * The category of the channel being played. DispatchTask kind 9 compares it with
     * selectedCategory to restore the playing row.
     */
    public LiveCategory playingCategory;

    public CategoryState(LivePlayerActivity activity, GridView gridView) {
        this.gridView = gridView;
        // The adapter is handed categories itself, so changing the list and notifying is enough.
        this.adapter = new LiveCategoryAdapter(activity, categories);
        this.adapter.listener = new CategoryBinding(this, gridView);
        gridView.setAdapter(adapter);
        // OK on a category (D-pad) and RIGHT to the channel grid.
        gridView.setOnItemClickListener(new CategoryClickListener(this, gridView));
        gridView.setOnKeyListener(new KeyHandler(this, 0));
    }

    /**
     * Selects and checks a category. The caller loads its channels.
     */
    public final void selectCategory(int position) {
        selectedPosition = position;
        selectedCategory = categories.get(position);
        gridView.setItemChecked(position, true);
    }

    /**
     * Saves the Favorite category (index 0) under "fav_list". After the add mode (false) it first
     * takes over the marks of the edited category: marked channels are appended, unmarked ones
     * dropped. After the move mode (true) the Favorite category is saved in its current order.
     */
    public final void saveFavorites(boolean move) {
        if (categories.isEmpty()) {
            return;
        }
        LiveCategory favorites = categories.get(0);
        if (!move && selectedCategory != null && selectedCategory != favorites) {
            for (Channel channel : selectedCategory.channels) {
                // Channels compare by id, so the same channel from another list is found.
                int index = favorites.channels.indexOf(channel);
                if (channel.fav && index < 0) {
                    favorites.channels.add(channel);
                } else if (!channel.fav && index >= 0) {
                    favorites.channels.remove(index);
                }
            }
        }
        ServiceLocator.get().getManageFavoritesUseCase().saveLiveFavorites(favorites.channels);
        adapter.notifyDataSetChanged();
    }
}
