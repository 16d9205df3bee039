/*
 * Shows series categories as a vertical list. Each row holds a horizontal ContentListAdapter of
 * that category's series. A search query narrows every row to series whose names contain it,
 * ignoring case, and rows left empty by a search collapse. updateSeries puts loaded series into a
 * category, or removes the category when nothing came back. The RecyclerView stored on attach is
 * what updateSeries and focusFirstItem use to reach live rows.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ListBinding;
import app.listeners.FocusChangeListener;
import app.listeners.SeriesFocusRunnable;

import com.evdeto.R;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.ui.activities.SeriesPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public final class SeriesCategoryAdapter extends RecyclerView.Adapter {
    public final ArrayList categories;
    public final SeriesPlayerActivity activity;
    /**
     * Always stored trimmed; empty means no filtering.
     */
    public String query = "";
    public int selectedCategoryId = -1;
    public final SerieRemoteSource remoteSource;

    /**
     * Null until the adapter is attached. Before that, updateSeries only updates the data.
     */
    public RecyclerView recyclerView;

    public SeriesFocusRunnable selectionListener;

    public static void focusFirstItem(SeriesCategoryAdapter adapter, CategoryViewHolder holder) {
        // Throws NullPointerException at once for a null adapter.
        adapter.getClass();

        // Find the child view (the first item) within the nested list.
        View childView = holder.moviesList.getChildAt(0);

        // Nothing happens while the nested list has no laid-out child, for example before its
        // first layout.
        if (childView != null) {
            // Find the parent NestedScrollView from the main adapter's RecyclerView
            ViewParent parent = adapter.recyclerView.getParent();
            // Walks up from the outer list to the nearest NestedScrollView ancestor, if any.
            while (parent != null && !(parent instanceof NestedScrollView)) {
                parent = parent.getParent();
            }

            if (parent != null) {
                NestedScrollView scrollView = (NestedScrollView) parent;

                // Calculate the target scroll position using screen coordinates.
                int[] categoryLocation = new int[2];
                int[] scrollViewLocation = new int[2];

                holder.itemView.getLocationOnScreen(categoryLocation);
                scrollView.getLocationOnScreen(scrollViewLocation);

                int currentScroll = scrollView.getScrollY();
                // Scrolls by the row's offset from the scroll view's top. With scrollY 300, the
                // row at screen y 900 and the scroll view at y 200, the target is 1000.
                int targetScroll = currentScroll + (categoryLocation[1] - scrollViewLocation[1]);

                // Scroll to the target position
                scrollView.scrollTo(0, Math.max(0, targetScroll));
            }

            // Request focus on the child item
            childView.requestFocus();
        }
    }

    public SeriesCategoryAdapter(ArrayList categories, SeriesPlayerActivity activity, SerieRemoteSource remoteSource) {
        this.categories = categories;
        this.activity = activity;
        this.remoteSource = remoteSource;
    }

    /**
     * Returns the number of matches over all categories. Two categories with 3 and 0 matches give
     * 3. A null query throws NullPointerException.
     */
    public final int filter(String query) {
        this.query = query.trim();
        int totalItems = 0;
        for (SerieCategory cat : (ArrayList<SerieCategory>) categories) {
            ArrayList filteredMovies = filterSeries(cat);
            totalItems += filteredMovies.size();
        }
        // Rebinding every row makes onBindViewHolder apply the new query.
        notifyDataSetChanged();
        return totalItems;
    }

    public ArrayList filterSeries(SerieCategory cat) {
        if (cat.series == null || cat.series.isEmpty()) {
            return new ArrayList();
        }
        ArrayList filteredList = new ArrayList();
        // The default locale is used to lower-case both sides. An empty query matches every series
        // that has a name.
        String lowerQuery = query.toLowerCase();
        for (Serie serie : cat.series) {
            // Series with no name never match, even for an empty query.
            if (serie.name != null) {
                if (serie.name.toLowerCase().contains(lowerQuery)) {
                    filteredList.add(serie);
                }
            }
        }
        return filteredList;
    }

    /**
     * Only the first category with a matching id is changed. An unknown id changes nothing.
     */
    public final void updateSeries(int categoryId, List newMovies) {
        for (int i = 0; i < categories.size(); i++) {
            SerieCategory category = (SerieCategory) categories.get(i);
            if (category.id == categoryId) {
                if (newMovies == null || newMovies.isEmpty()) {
                    // A null or empty result removes the category row entirely.
                    categories.remove(i);
                    notifyItemRemoved(i);
                    return;
                }
                category.series = newMovies;
                if (recyclerView != null) {
                    // Only a row that is bound right now is refreshed here. Other rows pick up
                    // category.series at their next bind.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof CategoryViewHolder) {
                        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                        if (holder.movieAdapter != null) {
                            List items = holder.movieAdapter.items;
                            items.clear();
                            items.addAll(newMovies);
                            holder.movieAdapter.notifyDataSetChanged();
                        } else {
                            // The adapter gets a copy, so later clear and addAll calls do not
                            // change category.series.
                            holder.movieAdapter = new ContentListAdapter(new ArrayList<>(newMovies), activity, remoteSource);
                            holder.moviesList.setAdapter(holder.movieAdapter);
                        }
                        // The loaded list replaces the spinner.
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.moviesList.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemCount() {
        if (categories != null) {
            return categories.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        SerieCategory category = (SerieCategory) categories.get(position);
        // Id 0 shows a blank position label. The same id also never shows the loading spinner
        // below.
        if (category.id != 0) {
            categoryHolder.positionText.setText(String.valueOf(category.id));
        } else {
            categoryHolder.positionText.setText("");
        }
        // A recycled holder keeps its layout manager, so one is created only the first time.
        if (categoryHolder.moviesList.getLayoutManager() == null) {
            categoryHolder.moviesList.setLayoutManager(new LinearLayoutManager(categoryHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        List<Serie> displayMovies;
        // Without a query the category's own list is shown. A null list shows as empty.
        if (query.isEmpty()) {
            List<Serie> original = category.series;
            if (original == null) {
                displayMovies = new ArrayList<>();
            } else {
                displayMovies = original;
            }
        } else {
            displayMovies = filterSeries(category);
        }
        if (categoryHolder.movieAdapter == null) {
            // A copy is passed, because later binds clear and refill these items.
            categoryHolder.movieAdapter = new ContentListAdapter(new ArrayList<>(displayMovies), activity, remoteSource);
            categoryHolder.moviesList.setAdapter(categoryHolder.movieAdapter);
        } else {
            List items = categoryHolder.movieAdapter.items;
            items.clear();
            items.addAll(displayMovies);
            categoryHolder.movieAdapter.notifyDataSetChanged();
        }
        // A new helper is made on every bind, so it always points at the holder's current row.
        ListBinding helper = new ListBinding(this, categoryHolder, 27, false);
        categoryHolder.movieAdapter.gridHelper = helper;
        boolean isEmpty = displayMovies.isEmpty();
        ProgressBar progressBar = categoryHolder.loadingBar;
        // An empty row with a nonzero id shows the spinner when no query is set. With a query the
        // row collapses to 0 by 0.
        if (isEmpty && category.id != 0) {
            if (query.isEmpty()) {
                categoryHolder.itemView.setVisibility(View.VISIBLE);
                // This undoes any earlier collapse of a recycled row.
                categoryHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                progressBar.setVisibility(View.VISIBLE);
                categoryHolder.moviesList.setVisibility(View.GONE);
            } else {
                categoryHolder.itemView.setVisibility(View.GONE);
                categoryHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                progressBar.setVisibility(View.GONE);
                categoryHolder.moviesList.setVisibility(View.GONE);
            }
        } else {
            categoryHolder.itemView.setVisibility(View.VISIBLE);
            categoryHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar.setVisibility(View.GONE);
            categoryHolder.moviesList.setVisibility(View.VISIBLE);
        }
        categoryHolder.nameText.setText(category.title);
        // A new focus listener on each bind ties focus handling to this holder.
        categoryHolder.itemView.setOnFocusChangeListener(new FocusChangeListener(categoryHolder, 3));
    }
}
