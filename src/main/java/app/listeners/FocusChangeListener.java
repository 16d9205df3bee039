/*
 * Focus listener whose int action chooses both the behaviour and the type that target is cast to,
 * so a mismatched pair fails with ClassCastException at the first focus change. Action 0 scales
 * the live player's search button, 1 and 3 pass focus from a category row to the first child of
 * its moviesList, and 2 mirrors focus into the history item's activated state. Action 4 hides the
 * soft keyboard on TV devices, and every other value tints navigation menu icons.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import adapters.CategoryViewHolder;
import adapters.MovieCategoryViewHolder;
import adapters.HistoryViewHolder;

import app.ui.search.SearchManager;

import com.evdeto.R;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.viewmodels.NavigationMenu;

import androidx.core.content.ContextCompat;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Selects the branch in onFocusChange; values 0 to 4 are distinct cases and any other value
     * falls to the navigation menu branch.
     */
    public final int action;
    public final Object target;

    public FocusChangeListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.action) {
            case 0: {
                LivePlayerActivity livePlayerActivity = (LivePlayerActivity) this.target;
                if (hasFocus) {
                    // Fill-after keeps the button at the animation's final scale instead of
                    // letting it snap back when the animation ends.
                    Animation loadAnimation = AnimationUtils.loadAnimation(livePlayerActivity.searchButton.getContext(), R.anim.home_item_scale_in);
                    livePlayerActivity.searchButton.startAnimation(loadAnimation);
                    loadAnimation.setFillAfter(true);
                } else if (livePlayerActivity.searchText.length() <= 0) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(livePlayerActivity.searchButton.getContext(), R.anim.home_item_scale_out);
                    livePlayerActivity.searchButton.startAnimation(loadAnimation);
                    loadAnimation.setFillAfter(true);
                }
                return;
            }
            case 1:
                if (hasFocus) {
                    MovieCategoryViewHolder viewHolder = (MovieCategoryViewHolder) this.target;
                    ViewGroup viewGroup = viewHolder.moviesList;
                    // The null and child-count checks let a row with no list, or an empty list,
                    // keep focus itself.
                    if (viewGroup != null && viewGroup.getChildCount() > 0) {
                        View childAt = viewHolder.moviesList.getChildAt(0);
                        if (childAt != null) {
                            // Handing focus to the first item means focus lands inside the list
                            // instead of staying on the row.
                            childAt.requestFocus();
                        }
                    }
                }
                return;
            case 2:
                ((HistoryViewHolder) this.target).itemView.setActivated(hasFocus);
                return;
            case 3:
                if (hasFocus) {
                    CategoryViewHolder viewHolder = (CategoryViewHolder) this.target;
                    ViewGroup viewGroup = viewHolder.moviesList;
                    if (viewGroup != null && viewGroup.getChildCount() > 0) {
                        View childAt = viewHolder.moviesList.getChildAt(0);
                        if (childAt != null) {
                            childAt.requestFocus();
                        }
                    }
                }
                return;
            case 4: {
                SearchManager searchManager = (SearchManager) this.target;
                if (hasFocus) {
                    Context context = searchManager.activity;
                    // Only TV devices hide the keyboard, so on other devices focusing the search
                    // field leaves the soft input alone.
                    if (SearchManager.isTvDevice(context)) {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(searchManager.tvSearchField.getWindowToken(), 0);
                        }
                    }
                }
                return;
            }
            default: {
                NavigationMenu navigationMenu = (NavigationMenu) this.target;
                Activity activity = navigationMenu.getActivity();
                if (activity != null) {
                    ImageView imageView = NavigationMenu.findImageView(view);
                    if (imageView != null) {
                        if (!hasFocus) {
                            // On focus loss, a view that is one of the active menu views has its
                            // tint cleared; any other view gets the inactive tint.
                            for (View menuView : navigationMenu.getActiveMenuViews(activity)) {
                                if (menuView == view) {
                                    imageView.clearColorFilter();
                                    return;
                                }
                            }
                            imageView.setColorFilter(ContextCompat.getColor(activity, R.color.button_tint_inactive), PorterDuff.Mode.SRC_ATOP);
                            return;
                        }
                        // On focus gain the focus tint is applied to the image found again from
                        // the same view.
                        if (view != null) {
                            ImageView focusedImageView = NavigationMenu.findImageView(view);
                            if (focusedImageView != null) {
                                focusedImageView.setColorFilter(ContextCompat.getColor(activity, R.color.button_tint_focus), PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
