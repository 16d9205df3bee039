package app.binding;

/**
 * Set as LiveCategoryAdapter.listener by the live category controller (app.ui.search.CategoryState):
 * ItemClickListener reads the controller as state and the category GridView as gridView.
 */
public final class CategoryBinding {
    public final Object state;
    public final Object gridView;

    public CategoryBinding(Object state, Object gridView) {
        this.state = state;
        this.gridView = gridView;
    }
}
