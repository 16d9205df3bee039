/*
 * Handles a tap on a category grid cell: it records the chosen category and its position in the
 * shared CategoryState, notifies the state's listener, and marks the cell as checked in the grid.
 */
package app.ui.search;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.listeners.LivePlayerCallbacks;

import com.evdeto.data.model.LiveCategory;


public final class CategoryClickListener implements AdapterView.OnItemClickListener {
    public final CategoryState manager;
    public final GridView gridView;

    public CategoryClickListener(CategoryState categoryState, GridView gridView) {
        this.manager = categoryState;
        this.gridView = gridView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CategoryState categoryState = this.manager;
        // Positions past the end of the category list are ignored, so a click arriving after the
        // list has shrunk changes nothing.
        if (position < categoryState.categories.size()) {
            LiveCategory liveCategory = categoryState.categories.get(position);
            categoryState.selectedPosition = position;
            categoryState.selectedCategory = liveCategory;
            Log.d("LiveCategoryManager", "Category clicked: " + liveCategory.title + " at position " + position);
            LivePlayerCallbacks livePlayerCallbacks = categoryState.listener;
            // The listener is optional; without it the selection is still stored and the cell
            // still checked.
            if (livePlayerCallbacks != null) {
                livePlayerCallbacks.onCategoryClicked(liveCategory, position);
                LivePlayerCallbacks.logCategorySelected(liveCategory, position);
            }
            // Checks the cell by the stored position, which at this point equals the clicked
            // position.
            this.gridView.setItemChecked(categoryState.selectedPosition, true);
        }
    }
}
