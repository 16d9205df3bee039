/*
 * Shows one row per movie category, each row holding its own horizontal list of movie cards, and
 * filters every row by one shared search query. applyFilter stores the trimmed query, counts
 * matches across all categories and triggers a full rebind. onBindViewHolder then gives each row
 * either the whole movie list or filterMovies' result and pushes it into that row's
 * ContentListAdapter. focusFirstItem climbs from the recyclerView captured on attach to find the
 * scroll container, so it only works after the adapter is attached.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.data.model.Movie;
import com.evdeto.data.model.MovieCategory;
import com.evdeto.ui.activities.MoviePlayerActivity;

import app.binding.ListBinding;
import app.listeners.FocusChangeListener;
import app.listeners.MoviePlayerRunnable;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {
	public final ArrayList categories;
	public final ArrayList results;
	public final MoviePlayerActivity activity;
	public RecyclerView recyclerView;
	/**
	 * Empty means no filter; applyFilter stores it already trimmed, and filterMovies compares it
	 * ignoring case.
	 */
	public String query = "";
	public MoviePlayerRunnable categoryListener;
	public int selectedPosition = -1;

	public CategoryAdapter(ArrayList categories, MoviePlayerActivity activity) {
		this.categories = categories;
		this.results = new ArrayList();
		this.activity = activity;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		MovieCategoryViewHolder holder = (MovieCategoryViewHolder) viewHolder;
		MovieCategory category = (MovieCategory) this.categories.get(position);
		// Category id 0 gets an empty position label. Below, it is also never hidden or shown as
		// loading when empty.
		if (category.id != 0) {
			holder.positionView.setText(String.valueOf(category.id));
		} else {
			holder.positionView.setText("");
		}
		// A recycled holder keeps its horizontal layout manager, so one is created only the first
		// time this holder is bound.
		RecyclerView.LayoutManager currentLayoutManager = holder.moviesList.getLayoutManager();
		if (currentLayoutManager == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
			holder.moviesList.setLayoutManager(linearLayoutManager);
		}
		// With no query the row shows the category's own list, or nothing if that is null;
		// otherwise it shows only the name matches from filterMovies.
		List filteredMovies = this.query.isEmpty() ? category.movies != null ? category.movies : new ArrayList<>() : filterMovies(category);
		if (holder.movieAdapter == null) {
			// The first bind wraps a copy, not category.movies itself. Later binds clear and
			// refill this list, which would otherwise empty the category's data before addAll
			// could read it.
			ContentListAdapter contentListAdapter = new ContentListAdapter(new ArrayList<>(filteredMovies), this.activity);
			holder.movieAdapter = contentListAdapter;
			holder.moviesList.setAdapter(contentListAdapter);
		} else {
			// The inner adapter's items field is final, so its list is refilled in place and the
			// inner list is told to redraw everything.
			List items = holder.movieAdapter.items;
			items.clear();
			items.addAll(filteredMovies);
			holder.movieAdapter.notifyDataSetChanged();
		}
		// Replaced on every bind so the inner adapter's callback refers to the holder it is
		// currently shown in.
		holder.movieAdapter.callback = new ListBinding(this, holder, 26, false);
		// An empty row with no query is treated as still loading. With a query, the row collapses
		// to 0x0 so non-matching categories take no space.
		if (filteredMovies.isEmpty() && category.id != 0) {
			if (this.query.isEmpty()) {
				holder.itemView.setVisibility(View.VISIBLE);
				holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.loadingBar.setVisibility(View.VISIBLE);
				holder.moviesList.setVisibility(View.GONE);
			} else {
				holder.itemView.setVisibility(View.GONE);
				holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
				holder.loadingBar.setVisibility(View.GONE);
				holder.moviesList.setVisibility(View.GONE);
			}
		} else {
			holder.itemView.setVisibility(View.VISIBLE);
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.loadingBar.setVisibility(View.GONE);
			holder.moviesList.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(category.title);
		holder.itemView.setOnFocusChangeListener(new FocusChangeListener(holder, 1));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		Context context = viewGroup.getContext();
		View inflate = LayoutInflater.from(context).inflate(R.layout.item_movie_category, viewGroup, false);
		return new MovieCategoryViewHolder(inflate);
	}

	// Scrolls the enclosing NestedScrollView to the row, then focuses the row's first item.
	public static void focusFirstItem(CategoryAdapter categoryAdapter, MovieCategoryViewHolder movieCategoryViewHolder) {
		// getClass() throws NullPointerException here if the adapter is null, before any view
		// work.
		categoryAdapter.getClass();
		// If the row's list has no child laid out yet, nothing is scrolled or focused.
		View childAt = movieCategoryViewHolder.moviesList.getChildAt(0);
		if (childAt != null) {
			ViewParent holderView = categoryAdapter.recyclerView.getParent();
			// Climbs from the outer list, not from the row, to the nearest NestedScrollView
			// ancestor; without one, focus is still requested but no scroll happens.
			while (holderView != null && !(holderView instanceof NestedScrollView)) {
				holderView = holderView.getParent();
			}
			if (holderView != null) {
				NestedScrollView nestedScrollView = (NestedScrollView) holderView;
				int[] holderLocation = new int[2];
				int[] nestedScrollViewLocation = new int[2];
				movieCategoryViewHolder.itemView.getLocationOnScreen(holderLocation);
				nestedScrollView.getLocationOnScreen(nestedScrollViewLocation);
				int currentScrollY = nestedScrollView.getScrollY();
				// Scrolls so the row's top meets the scroll view's top: a row at screen y 900, a
				// scroll view at 100 and scrollY 300 give 800 + 300 = 1100. A row above the
				// viewport at y 50 with scrollY 20 gives -50 + 20 = -30, clamped to 0.
				int relativeY = holderLocation[1] - nestedScrollViewLocation[1];
				int targetScrollY = Math.max(0, relativeY + currentScrollY);
				nestedScrollView.scrollTo(0, targetScrollY);
			}
			childAt.requestFocus();
		}
	}

	@Override
	public int getItemCount() {
		// A null category list shows as zero rows.
		if (this.categories != null) {
			return this.categories.size();
		} else
			return 0;
	}

	/**
	 * Returns a new list of the movies whose name contains the query, ignoring case; movies with a
	 * null name never match, and a null or empty category yields an empty list. An empty query
	 * matches every named movie, since every string contains the empty string.
	 */
	public ArrayList filterMovies(MovieCategory category) {
		if (category.movies != null && !category.movies.isEmpty()) {
			ArrayList filteredList = new ArrayList();
			String lowerCaseQuery = this.query.toLowerCase();
			for (Object object : category.movies) {
				Movie movie = (Movie) object;
				String movieName = movie.name;
				if (movieName != null && movieName.toLowerCase().contains(lowerCaseQuery)) {
					filteredList.add(movie);
				}
			}
			return filteredList;
		}
		return new ArrayList();
	}

	public int applyFilter(String newQuery) {
		// Trimming makes "  star " and "star" filter the same; a null argument throws here.
		this.query = newQuery.trim();
		int foundItems = 0;
		for (Object object : this.categories) {
			MovieCategory category = (MovieCategory) object;
			ArrayList filteredMovies = filterMovies(category);
			// filterMovies runs here only for counting and runs again for each row on bind. With
			// an empty query the total counts every movie that has a name, while bound rows with
			// no query also show nameless ones.
			foundItems += filteredMovies.size();
		}
		// Every row is rebound, since any category's matches may have changed.
		notifyDataSetChanged();
		return foundItems;
	}
}
