package callbacks;

/**
 * What SerieLoader is given to report a category's loaded series to; the series screen passes an
 * app.binding.ListBinding holding the activity and the category.
 */
public interface SerieCallback {
}
