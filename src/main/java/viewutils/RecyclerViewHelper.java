package viewutils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common setup of the movie screen's lists. The category list lies inside the
 * category_scroll_view NestedScrollView, which does the vertical scrolling.
 */
public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    public static void configure(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
    }
}
