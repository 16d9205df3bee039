package app.binding;

import callbacks.SerieCallback;

/**
 * The (owner, target) pair the shrinker merged from several lambdas; kind tells which. The
 * fields carry the names each kind's users read:
 * 22 SeriesPlayerActivity, SerieCategory: activity, category (SerieLoader, DispatchTask);
 * 26 CategoryAdapter, MovieCategoryViewHolder and 27 SeriesCategoryAdapter, CategoryViewHolder:
 * adapter, holder (KeyNavigationListener); 29 ChannelManager, GridView: manager, gridView
 * (ItemClickListener, ChannelLongClickListener). The flag is unused.
 */
public final class ListBinding implements SerieCallback {
    public final int kind;
    public final Object activity, adapter, manager;
    public final Object category, holder, gridView;

    public ListBinding(Object owner, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.activity = this.adapter = this.manager = owner;
        this.category = this.holder = this.gridView = target;
    }
}
