/*
 * Tracks which card in a ContentListAdapter row is highlighted as D-pad focus moves, and tells the
 * hosting player activity about it. Mode 0 handles movie cards and reports to MoviePlayerActivity;
 * any other mode handles series cards and reports to SeriesPlayerActivity. The adapter's
 * selectedPosition is the shared state: each focus gain reads the old value, stores the new one
 * and clears the activated state of the old card if it is still on screen. The adapter, holder and
 * item are cast to concrete types for each mode, so a mismatched combination throws
 * ClassCastException on the first focus change.
 */
package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.data.model.Movie;
import com.evdeto.data.model.Serie;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class CardFocusListener implements View.OnFocusChangeListener {
    /**
     * 0 selects the movie branch; every other value selects the series branch.
     */
    public final int mode;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    /**
     * A Movie in mode 0 and a Serie otherwise; it is handed unchanged to the activity callback.
     */
    public final Object item;

    public CardFocusListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Object item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0:
                {
                    ContentListAdapter adapter = (ContentListAdapter) this.adapter;
                    MovieViewHolder holder = (MovieViewHolder) this.holder;
                    if (hasFocus) {
                        int previousPosition = adapter.selectedPosition;
                        // If the holder has no adapter position, this stores -1, which the next
                        // focus gain treats as no previous selection. Example: with the selection
                        // at 3, focus landing on 5 stores 5, and row 3 is deactivated below.
                        int position = adapter.selectedPosition = holder.getBindingAdapterPosition();
                        // Deactivate the previously selected item
                        if (previousPosition != -1 && previousPosition != position) {
                            RecyclerView recyclerView = adapter.recyclerView;
                            RecyclerView.ViewHolder previous;
                            if (recyclerView != null) {
                                // This gives null when the old row has been scrolled off and its
                                // view reused, and then nothing is deactivated here.
                                previous = recyclerView.findViewHolderForAdapterPosition(previousPosition);
                            } else {
                                previous = null;
                            }
                            if (previous != null) {
                                previous.itemView.setActivated(false);
                                // The border is cleared separately because the activated state is
                                // set on the wrapper as well as on the item view.
                                if (previous instanceof MovieViewHolder) {
                                    View previousBorder = ((MovieViewHolder) previous).borderWrapper;
                                    if (previousBorder != null) {
                                        previousBorder.setActivated(false);
                                    }
                                }
                            }
                        }
                        view.setActivated(true);
                        View border = holder.borderWrapper;
                        if (border != null) {
                            border.setActivated(true);
                        }
                        Movie movie = (Movie) this.item;
                        ((MoviePlayerActivity) adapter.activity).onMovieFocus(movie);
                    } else {
                        adapter.getClass();
                        view.setActivated(false);
                        View border = holder.borderWrapper;
                        if (border != null) {
                            border.setActivated(false);
                        }
                    }
                    return;
                }
            default:
                {
                    ContentListAdapter adapter = (ContentListAdapter) this.adapter;
                    SeriesPlayerActivity activity = (SeriesPlayerActivity) adapter.activity;
                    Serie serie = (Serie) this.item;
                    SerieViewHolder holder = (SerieViewHolder) this.holder;
                    if (hasFocus) {
                        int previousPosition = adapter.selectedPosition;
                        // Same bookkeeping as the movie branch, but the new selection is read with
                        // getAdapterPosition.
                        int position = adapter.selectedPosition = holder.getAdapterPosition();
                        // Deactivate the previously selected item
                        if (previousPosition != -1 && previousPosition != position) {
                            RecyclerView recyclerView = adapter.recyclerView;
                            RecyclerView.ViewHolder previous;
                            if (recyclerView != null) {
                                previous = recyclerView.findViewHolderForAdapterPosition(previousPosition);
                            } else {
                                previous = null;
                            }
                            if (previous != null) {
                                previous.itemView.setActivated(false);
                                if (previous instanceof SerieViewHolder) {
                                    View previousBorder = ((SerieViewHolder) previous).borderWrapper;
                                    if (previousBorder != null) {
                                        previousBorder.setActivated(false);
                                    }
                                }
                            }
                        }
                        view.setActivated(true);
                        View border = holder.borderWrapper;
                        if (border != null) {
                            border.setActivated(true);
                        }
                        activity.onSerieFocus(serie);
                    } else {
                        view.setActivated(false);
                        View border = holder.borderWrapper;
                        if (border != null) {
                            border.setActivated(false);
                        }
                        // Series cards notify the activity on focus loss as well, unlike movie
                        // cards, which report only focus gain.
                        activity.onSerieUnFocus(serie);
                    }
                    return;
                }
        }
    }
}
