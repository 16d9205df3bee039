/*
 * Handles D-pad presses for episode rows, movie and series cards, season tabs, similar-movie cards
 * and the on-screen keyboard. For each press it either moves focus itself, hands off to a
 * neighbouring list or to the host, or leaves the key to the framework. Only ACTION_DOWN is acted
 * on, and key-up events always return false. The list cases mostly consume presses at the ends of
 * a list so focus does not wander off. The category cases walk the outer category RecyclerView
 * through a ListBinding, and the keyboard case computes neighbours arithmetically from the key
 * index.
 */
package adapters;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ListBinding;

import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.viewmodels.TvKeyboardView;

import app.listeners.MoviePlayerRunnable;
import app.listeners.SeriesFocusRunnable;
import app.listeners.SeriesResultCallback;

import strings.StringUtils;

import tasks.ScrollToPositionRunnable;

/**
 * Key handler shared by several lists; kind picks the behaviour: 0 episode rows, 1 movie rows, 2
 * season tabs, 3 series rows, 4 a SimilarMoviesAdapter target, anything else the on-screen keyboard. Returning true
 * consumes the key so the framework's own focus search does not run. position is the adapter
 * position captured at bind time, so it goes stale if items move without a rebind.
 */
public final class KeyNavigationListener implements View.OnKeyListener {
    /**
     * Selects which case of onKey runs, and therefore what target is cast to.
     */
    public final int kind;
    /**
     * Cast in onKey to EpisodeAdapter, ContentListAdapter, SeasonAdapter, SimilarMoviesAdapter or
     * TvKeyboardView according to kind; any other type throws ClassCastException on the first key
     * event.
     */
    public final Object target;
    /**
     * The index inside the list or keyboard, used for the edge checks; onKey copies it into a
     * local, so the keyboard arithmetic never changes the field.
     */
    public final int position;

    public KeyNavigationListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int position = this.position;
        boolean handled = false;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                {
                    // Episode rows: UP on the first row moves focus back to the selected season tab
                    EpisodeAdapter episodeAdapter = (EpisodeAdapter) target;
                    episodeAdapter.getClass();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Example: UP on episode 0 while season tab 2 is selected focuses tab 2 if
                        // its view is laid out.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0) {
                            SeriesResultCallback playerHost = episodeAdapter.playerHost;
                            if (playerHost == null) {
                                // With no host the key is not consumed, so the framework's own
                                // focus search runs.
                                return handled;
                            }
                            SeriesPlayerActivity activity = playerHost.activity;
                            SeasonAdapter seasonAdapter = activity.seasonAdapter;
                            // A null season adapter still reaches handled = true, so UP on the
                            // first episode is swallowed with no change of focus.
                            if (seasonAdapter != null) {
                                int selected = seasonAdapter.selectedPosition;
                                RecyclerView.ViewHolder holder = activity.seasonTabsList.findViewHolderForAdapterPosition(selected);
                                if (holder != null) {
                                    holder.itemView.requestFocus();
                                } else {
                                    // The tab has no view on screen, so the list is scrolled first
                                    // and ScrollToPositionRunnable is posted, which defers the
                                    // follow-up to a later pass of the UI thread.
                                    activity.seasonTabsList.scrollToPosition(selected);
                                    activity.seasonTabsList.post(new ScrollToPositionRunnable(selected, 1, activity));
                                }
                            }
                        } else if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || position != episodeAdapter.episodes.size() - 1) {
                            return handled;
                        }
                        handled = true;
                    }
                    return handled;
                }
            case 1:
                {
                    // Movie rows: UP/DOWN jump to the nearest non-empty category row
                    ContentListAdapter adapter = (ContentListAdapter) target;
                    adapter.getClass();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Breaking out of this labelled block falls through to handled = true, so
                        // every branch that does not return early consumes the key.
                        navigation: {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                Log.d("MovieAdapter", "DPAD_UP - Navigate to previous category");
                                // The callback is a ListBinding whose holder is a
                                // MovieCategoryViewHolder in the outer CategoryAdapter list; a
                                // null callback leaves the key unconsumed.
                                ListBinding listBinding = (ListBinding) adapter.callback;
                                if (listBinding == null) {
                                    return handled;
                                }
                                // NO_POSITION means the row has no adapter position; the key
                                // is still consumed.
                                int bindingAdapterPosition = ((MovieCategoryViewHolder) listBinding.holder).getBindingAdapterPosition();
                                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                                    CategoryAdapter categoryAdapter = (CategoryAdapter) listBinding.adapter;
                                    if (categoryAdapter.recyclerView != null) {
                                        // Scans upward from the row above. Rows that are off
                                        // screen give null, and rows whose card list has no
                                        // children are skipped. Example: on row 4, with row 3
                                        // empty and row 2 filled, the first card of row 2 gets
                                        // focus.
                                        for (int i2 = bindingAdapterPosition - 1; i2 >= 0; i2--) {
                                            RecyclerView.ViewHolder previous = categoryAdapter.recyclerView.findViewHolderForAdapterPosition(i2);
                                            if (previous instanceof MovieCategoryViewHolder) {
                                                MovieCategoryViewHolder previousHolder = (MovieCategoryViewHolder) previous;
                                                if (previousHolder.moviesList.getChildCount() > 0) {
                                                    CategoryAdapter.focusFirstItem(categoryAdapter, previousHolder);
                                                    break navigation;
                                                }
                                            }
                                        }
                                        // Nothing above had cards, and only a search that started
                                        // from category 0 hands the key to categoryListener. From
                                        // a lower row with nothing usable above, the key is still
                                        // consumed and focus stays where it is.
                                        if (bindingAdapterPosition == 0) {
                                            MoviePlayerRunnable listener = categoryAdapter.categoryListener;
                                            if (listener != null) {
                                                listener.run();
                                            }
                                        }
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                Log.d("MovieAdapter", "DPAD_DOWN - Navigate to next category");
                                ListBinding listBinding = (ListBinding) adapter.callback;
                                if (listBinding == null) {
                                    return handled;
                                }
                                int bindingAdapterPosition = ((MovieCategoryViewHolder) listBinding.holder).getBindingAdapterPosition();
                                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                                    CategoryAdapter categoryAdapter = (CategoryAdapter) listBinding.adapter;
                                    if (categoryAdapter.recyclerView != null) {
                                        // Walks downward up to categories.size(). On the last row,
                                        // or when no later visible row has cards, the key is
                                        // consumed without moving focus.
                                        while (true) {
                                            bindingAdapterPosition++;
                                            if (bindingAdapterPosition >= categoryAdapter.categories.size()) {
                                                break;
                                            }
                                            RecyclerView.ViewHolder next = categoryAdapter.recyclerView.findViewHolderForAdapterPosition(bindingAdapterPosition);
                                            if (next instanceof MovieCategoryViewHolder) {
                                                MovieCategoryViewHolder nextHolder = (MovieCategoryViewHolder) next;
                                                if (nextHolder.moviesList.getChildCount() > 0) {
                                                    CategoryAdapter.focusFirstItem(categoryAdapter, nextHolder);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // LEFT matters only on the first card, where the category activity
                                // is told that the left edge was reached; elsewhere the framework
                                // moves focus to the previous card.
                                if (position != 0) {
                                    return handled;
                                }
                                ListBinding listBinding = (ListBinding) adapter.callback;
                                if (listBinding == null) {
                                    return handled;
                                }
                                ((CategoryAdapter) listBinding.adapter).activity.onLeftEdgeReached();
                            } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || position != adapter.items.size() - 1) {
                                return handled;
                            }
                        }
                        handled = true;
                    }
                    return handled;
                }
            case 2:
                {
                    // Season tabs: swallow LEFT on the first tab and RIGHT on the last one
                    SeasonAdapter seasonAdapter = (SeasonAdapter) target;
                    seasonAdapter.getClass();
                    // True only for LEFT on the first tab or RIGHT on the last one; with 4
                    // seasons, RIGHT on position 3 is swallowed. Every other press, including UP
                    // and DOWN, falls through to the framework.
                    return event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? position == 0 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == seasonAdapter.seasons.size() - 1) ? true : handled;
                }
            case 3:
                {
                    // Series rows: UP/DOWN jump to the nearest non-empty category row
                    ContentListAdapter adapter = (ContentListAdapter) target;
                    adapter.getClass();
                    // Mirrors the movie case, but it reaches its ListBinding through gridHelper,
                    // works with CategoryViewHolder, SeriesCategoryAdapter and selectionListener,
                    // and logs nothing.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        navigation: {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                ListBinding listBinding = (ListBinding) adapter.gridHelper;
                                if (listBinding == null) {
                                    return handled;
                                }
                                int bindingAdapterPosition = ((CategoryViewHolder) listBinding.holder).getBindingAdapterPosition();
                                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                                    SeriesCategoryAdapter seriesAdapter = (SeriesCategoryAdapter) listBinding.adapter;
                                    if (seriesAdapter.recyclerView != null) {
                                        for (int i2 = bindingAdapterPosition - 1; i2 >= 0; i2--) {
                                            RecyclerView.ViewHolder previous = seriesAdapter.recyclerView.findViewHolderForAdapterPosition(i2);
                                            if (previous instanceof CategoryViewHolder) {
                                                CategoryViewHolder previousHolder = (CategoryViewHolder) previous;
                                                if (previousHolder.moviesList.getChildCount() > 0) {
                                                    SeriesCategoryAdapter.focusFirstItem(seriesAdapter, previousHolder);
                                                    break navigation;
                                                }
                                            }
                                        }
                                        // As for movies, selectionListener runs only when the
                                        // search started from category 0.
                                        if (bindingAdapterPosition == 0) {
                                            SeriesFocusRunnable listener = seriesAdapter.selectionListener;
                                            if (listener != null) {
                                                listener.run();
                                            }
                                        }
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                ListBinding listBinding = (ListBinding) adapter.gridHelper;
                                if (listBinding == null) {
                                    return handled;
                                }
                                int bindingAdapterPosition = ((CategoryViewHolder) listBinding.holder).getBindingAdapterPosition();
                                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                                    SeriesCategoryAdapter seriesAdapter = (SeriesCategoryAdapter) listBinding.adapter;
                                    if (seriesAdapter.recyclerView != null) {
                                        while (true) {
                                            bindingAdapterPosition++;
                                            if (bindingAdapterPosition >= seriesAdapter.categories.size()) {
                                                break;
                                            }
                                            RecyclerView.ViewHolder next = seriesAdapter.recyclerView.findViewHolderForAdapterPosition(bindingAdapterPosition);
                                            if (next instanceof CategoryViewHolder) {
                                                CategoryViewHolder nextHolder = (CategoryViewHolder) next;
                                                if (nextHolder.moviesList.getChildCount() > 0) {
                                                    SeriesCategoryAdapter.focusFirstItem(seriesAdapter, nextHolder);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // LEFT on the first card notifies the series activity, and RIGHT
                                // on the last card is swallowed.
                                if (position != 0) {
                                    return handled;
                                }
                                ListBinding listBinding = (ListBinding) adapter.gridHelper;
                                if (listBinding == null) {
                                    return handled;
                                }
                                ((SeriesCategoryAdapter) listBinding.adapter).activity.onLeftEdgeReached();
                            } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || position != adapter.items.size() - 1) {
                                return handled;
                            }
                        }
                        handled = true;
                    }
                    return handled;
                }
            case 4:
                {
                    SimilarMoviesAdapter similarAdapter = (SimilarMoviesAdapter) target;
                    similarAdapter.getClass();
                    // DOWN is always consumed, so focus never leaves the similar-movies list
                    // downward. RIGHT is consumed only on the last item, for example position 4 of
                    // 5. LEFT and UP are never consumed.
                    return event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == similarAdapter.movies.size() - 1)
                            ? true : handled;
                }
            default:
                {
                    // On-screen keyboard laid out as a grid of 6 columns; the first two keys form the top row
                    TvKeyboardView keyboard = (TvKeyboardView) target;
                    keyboard.getClass();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Row and column come from a grid 6 keys wide; position 14 gives row 2,
                        // column 2. Only column feeds navigation, when moving UP into the top row,
                        // and row is only logged.
                        int row = position / 6;
                        int column = position % 6;
                        Log.d("TvKeyboardView",
                                StringUtils.builderOf("Current position: ", position, " (Row: ", row, ", Column: ").append(column).append(")")
                                .toString());
                        int topRow;
                        if (position < 2) {
                            topRow = 1;
                        } else {
                            topRow = 0;
                        }
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // From the top row, UP moves focus to inputField but returns
                                // false, leaving the press unconsumed.
                                if (topRow != 0) {
                                    Log.d("TvKeyboardView", "Navigation sortie vers le HAUT");
                                    keyboard.inputField.requestFocus();
                                    return handled;
                                }
                                // One row up is six keys back. Landing below 2 means the top row,
                                // where columns 0 to 2 map to key 0 and columns 3 to 5 map to key
                                // 1. For example, 4 goes to key 1, 7 goes to key 0 and 9 goes to
                                // key 3.
                                position -= 6;
                                if (position >= 2) {
                                    keyboard.focusKey(position);
                                    break;
                                }
                                if (column < 3) {
                                    keyboard.focusKey(0);
                                    break;
                                }
                                keyboard.focusKey(1);
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                {
                                    if (topRow != 0) {
                                        if (position == 0) {
                                            keyboard.focusKey(2);
                                            break;
                                        }
                                        keyboard.focusKey(5);
                                        break;
                                    }
                                    // One row down is six keys on; for example, 10 becomes 16 if
                                    // keyLabels has more than 16 entries.
                                    position += 6;
                                    // Past the last key, focus leaves the keyboard via
                                    // focusSearch(FOCUS_DOWN); with nothing below, the key
                                    // is not consumed.
                                    if (position < keyboard.keyLabels.length) {
                                        keyboard.focusKey(position);
                                        break;
                                    }
                                    Log.d("TvKeyboardView", "Navigation sortie vers le BAS");
                                    View below = keyboard.focusSearch(View.FOCUS_DOWN);
                                    if (below != null) {
                                        below.requestFocus();
                                        break;
                                    }
                                    return handled;
                                }
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // LEFT steps back one index with no column check, so from the
                                // first key of a row, such as 6, it lands on 5, column 5 of the
                                // row above. Only index 0 hands off through exitListener.
                                if (position == 0) {
                                    keyboard.exitListener.onLeftExit();
                                    break;
                                }
                                keyboard.focusKey(position - 1);
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // RIGHT likewise steps forward one index across row ends; at index
                                // 37 it calls onRightExit instead of focusKey.
                                if (position == 37) {
                                    keyboard.exitListener.onRightExit();
                                    break;
                                }
                                keyboard.focusKey(position + 1);
                                break;
                            default:
                                // Any key that is not a D-pad direction is left unconsumed.
                                return handled;
                        }
                        handled = true;
                    }
                    return handled;
                }
        }
    }
}
