/*
 * One click listener serves five kinds of view, chosen by mode. Mode 0 opens a settings reset
 * confirmation, and modes 1 and 2 pass a tapped movie or series to the player activity behind a
 * ContentListAdapter. Mode 3 makes a similar movie the current selection, and any other value
 * types a key into the on-screen TV keyboard. Owner and payload are untyped, so each branch casts
 * them to the types its mode expects; a mismatch fails with ClassCastException at click time.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.evdeto.R;
import com.evdeto.data.model.Movie;
import com.evdeto.data.model.Serie;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.ui.viewmodels.TvKeyboardView;

import adapters.ContentListAdapter;
import adapters.SimilarMoviesAdapter;

public final class ClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object payload;

    public ClickDispatcher(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SettingActivity settingActivity = (SettingActivity) this.owner;
                settingActivity.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder(settingActivity);
                // The payload supplies the dialog strings. The negative button has no listener, so
                // choosing no only closes the dialog, while yes goes to SettingDialogListener in
                // mode 1.
                Resources resources = (Resources) this.payload;
                builder.setTitle(resources.getString(R.string.reset)).setPositiveButton(resources.getString(R.string.yes), new SettingDialogListener(settingActivity, 1)).setNegativeButton(resources.getString(R.string.no), (DialogInterface.OnClickListener) null).show();
                return;
            case 1:
                ((MoviePlayerActivity) ((ContentListAdapter) this.owner).activity).onMovieClick((Movie) this.payload);
                return;
            case 2:
                ((SeriesPlayerActivity) ((ContentListAdapter) this.owner).activity).onSerieClick((Serie) this.payload);
                return;
            case 3:
                // The adapter's listener must be a MoviePlayerDpadListener; when it is null the
                // click does nothing.
                MoviePlayerDpadListener playbackListenerHolder = (MoviePlayerDpadListener) ((SimilarMoviesAdapter) this.owner).listener;
                if (playbackListenerHolder != null) {
                    Movie movie = (Movie) this.payload;
                    MoviePlayerActivity moviePlayerActivity = playbackListenerHolder.activity;
                    moviePlayerActivity.selectedMovie = movie;
                    int categoryIndex = moviePlayerActivity.categoryIndexer.indexOfCategory(movie.categoryId);
                    int movieIndex = moviePlayerActivity.movieIndexer.indexOfMovie(movie);
                    // A negative index keeps the earlier selection index. For example, a movie
                    // whose category lookup gives -1 still becomes selectedMovie, but
                    // selectedCategoryIndex keeps its old value.
                    if (categoryIndex >= 0) {
                        moviePlayerActivity.selectedCategoryIndex = categoryIndex;
                    }
                    if (movieIndex >= 0) {
                        moviePlayerActivity.selectedMovieIndex = movieIndex;
                    }
                    moviePlayerActivity.presenter.onMovieSelected(movie, moviePlayerActivity.getMoviesForCategory(movie.categoryId));
                    return;
                }
                return;
            default:
                TvKeyboardView tvKeyboardView = (TvKeyboardView) this.owner;
                tvKeyboardView.getClass();
                String key = (String) this.payload;
                Log.d("TvKeyboardView", "Handling key press: " + key);
                EditText editText = tvKeyboardView.inputField;
                if (editText != null) {
                    Editable editable = editText.getText();
                    int selectionStart = tvKeyboardView.inputField.getSelectionStart();
                    Log.d("TvKeyboardView", "Key: " + key + ", Cursor at: " + selectionStart + ", Text: " + editable.toString());
                    // Dereferencing key makes a null payload fail here, before any comparison.
                    key.getClass();
                    // "DEL" and "SPACE" are command names. Every other string is inserted
                    // uppercased at the cursor, so "a" with cursor 2 in "XY" gives "XYA".
                    if (!key.equals("DEL")) {
                        if (!key.equals("SPACE")) {
                            editable.insert(selectionStart, key.toUpperCase());
                            return;
                        } else {
                            editable.insert(selectionStart, " ");
                            return;
                        }
                    } else if (selectionStart > 0 && editable.length() > 0) {
                        editable.delete(selectionStart - 1, selectionStart);
                        return;
                    } else {
                        return;
                    }
                }
                return;
        }
    }
}
