package callbacks;

import com.evdeto.data.model.Movie;

/**
 * The movie screen's reactions to its cards: click, focus, and LEFT on a row's first card.
 */
public interface MovieListener {
    void onMovieClick(Movie movie);

    void onMovieFocus(Movie movie);

    void onLeftEdgeReached();
}
