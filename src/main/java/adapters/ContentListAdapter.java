/*
 * Serves one horizontal row of poster cards, either movies or series, with the choice fixed in
 * mode at construction. Each bind sizes the card, fills its names, starts a background thread with
 * the row-load runnable for that item and holder, marks the card activated when its position
 * equals selectedPosition, and attaches click, focus and key listeners that receive this adapter.
 * Recycling clears the card's Glide request and image, so a reused card never shows another item's
 * poster. The items list is shared with callers such as CategoryAdapter, which refills it in place
 * and then notifies.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.data.model.Movie;
import com.evdeto.data.model.Serie;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.utils.PreferencesManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import repository.MovieCatalog;
import runnables.RowLoadRunnable;
import app.listeners.ClickDispatcher;

import java.util.List;

public final class ContentListAdapter extends RecyclerView.Adapter {
	public final List items;
	public final AppCompatActivity activity;
	/**
	 * Set only by the movie constructor; stays null in series mode.
	 */
	public Object gridHelper;
	/**
	 * Holds the remote source in series mode. In movie mode it is null until a caller assigns it,
	 * as CategoryAdapter does on every bind.
	 */
	public Object callback;
	/**
	 * -1 means no card is activated; any index outside the list has the same effect.
	 */
	public int selectedPosition = -1;
	public RecyclerView recyclerView;
	// 0: movies, 1: series
	public final int mode;

	public ContentListAdapter(List items, SeriesPlayerActivity seriesPlayerActivity, SerieRemoteSource serieRemoteSource) {
		this.mode = 1;
		this.items = items;
		this.activity = seriesPlayerActivity;
		this.callback = serieRemoteSource;
	}

	public ContentListAdapter(List items, MoviePlayerActivity moviePlayerActivity) {
		this.mode = 0;
		this.items = items;
		this.activity = moviePlayerActivity;
		this.gridHelper = new MovieCatalog(2);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// Both modes store the list, so listeners given this adapter can reach the row's
		// RecyclerView.
		switch (this.mode) {
			case 0: {
				super.onAttachedToRecyclerView(recyclerView);
				this.recyclerView = recyclerView;
				return;
			}
			default: {
				super.onAttachedToRecyclerView(recyclerView);
				this.recyclerView = recyclerView;
				return;
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (this.mode) {
			case 0: {
				MovieViewHolder holder = (MovieViewHolder) viewHolder;
				Movie movie = (Movie) this.items.get(position);
				Context context = holder.itemView.getContext();
				// Each bind resets width to the vod_logo_width dimension and height to wrap
				// content, so every card in the row has the same width whatever params the
				// view already had.
				int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.vod_logo_width);
				ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
				lp.width = viewWidth;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.itemView.setLayoutParams(lp);
				holder.nameView.setText(movie.name);
				// Titles show unless the show_titles preference is false; the label is skipped
				// when the layout has no movie_title view.
				boolean showTitles = PreferencesManager.get().getBoolean("show_titles", true);
				if (holder.movieTitleView != null) {
					holder.movieTitleView.setText(movie.name);
					holder.movieTitleView.setVisibility(showTitles ? View.VISIBLE : View.GONE);
				}
				// A new thread is started on every bind, including rebinds of the same card; the
				// runnable gets this adapter, the movie and the holder.
				new Thread(new RowLoadRunnable(this, movie, holder, 6)).start();
				// Activated state is set again on every bind, so a recycled card does not keep the
				// highlight of the position it held before.
				boolean isSelected = (position == this.selectedPosition);
				holder.itemView.setActivated(isSelected);
				if (holder.borderWrapper != null) {
					holder.borderWrapper.setActivated(isSelected);
				}
				holder.itemView.setOnClickListener(new ClickDispatcher(1, this, movie));
				holder.itemView.setOnFocusChangeListener(new CardFocusListener(this, holder, movie, 0));
				holder.itemView.setOnKeyListener(new KeyNavigationListener(position, 1, this));
				return;
			}
			default: {
				// Same steps as the movie branch, with the series name, the series variants of
				// each listener and the same card width.
				SerieViewHolder holder = (SerieViewHolder) viewHolder;
				Serie serie = (Serie) this.items.get(position);
				Context context = holder.itemView.getContext();
				int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.vod_logo_width);
				ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
				lp.width = viewWidth;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.itemView.setLayoutParams(lp);
				holder.nameView.setText(serie.name);
				boolean showTitles = PreferencesManager.get().getBoolean("show_titles", true);
				if (holder.titleView != null) {
					holder.titleView.setText(serie.name);
					holder.titleView.setVisibility(showTitles ? View.VISIBLE : View.GONE);
				}
				new Thread(new RowLoadRunnable(this, serie, holder, 7)).start();
				boolean isSelected = (position == this.selectedPosition);
				holder.itemView.setActivated(isSelected);
				if (holder.borderWrapper != null) {
					holder.borderWrapper.setActivated(isSelected);
				}
				holder.itemView.setOnClickListener(new ClickDispatcher(2, this, serie));
				holder.itemView.setOnFocusChangeListener(new CardFocusListener(this, holder, serie, 1));
				holder.itemView.setOnKeyListener(new KeyNavigationListener(position, 3, this));
				return;
			}
		}
	}

	@Override
	public int getItemCount() {
		switch (this.mode) {
			case 0: {
				return this.items.size();
			}
			default: {
				return this.items.size();
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		switch (this.mode) {
			case 0: {
				// Both modes inflate the same card layout. Only the holder type differs, and it
				// must match the cast in onBindViewHolder for this mode.
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie, viewGroup, false);
				return new MovieViewHolder(view);
			}
			default: {
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie, viewGroup, false);
				return new SerieViewHolder(view);
			}
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
		switch (this.mode) {
			case 0: {
				MovieViewHolder holder = (MovieViewHolder) viewHolder;
				super.onViewRecycled(holder);
				RequestManager manager = Glide.with(holder.itemView.getContext());
				ImageView imageView = holder.imageView;
				// getClass() fails fast if the request manager is null.
				manager.getClass();
				// Glide's clear cancels any pending load into this view; setting a null drawable
				// then blanks it so the next bind starts empty.
				manager.clear(imageView);
				imageView.setImageDrawable(null);
				return;
			}
			default: {
				SerieViewHolder holder = (SerieViewHolder) viewHolder;
				super.onViewRecycled(holder);
				RequestManager manager = Glide.with(holder.itemView.getContext());
				ImageView imageView = holder.imageView;
				manager.getClass();
				manager.clear(imageView);
				imageView.setImageDrawable(null);
				return;
			}
		}
	}
}
