package callbacks;

import com.evdeto.data.model.Serie;

/**
 * Callbacks of the series rows: click, focus gained and lost on a serie card, and LEFT on the
 * first card of a row.
 */
public interface SerieListener {
    void onLeftEdgeReached();

    void onSerieClick(Serie serie);

    void onSerieFocus(Serie serie);

    void onSerieUnFocus(Serie serie);
}
