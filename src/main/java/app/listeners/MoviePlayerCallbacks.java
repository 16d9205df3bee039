/*
 * A single object bound to MoviePlayerActivity answers six callback interfaces: search submit,
 * clear and history, keyboard edge exits, player gestures and keys, and video player events.
 * Player events do no work here. Each posts a MoviePlayerStateRunnable on the activity's uiHandler
 * with an event code: 0 paused, 1 opening, 2 end reached, 3 stopped, 4 buffering, 5 error, 6
 * position changed, 7 playing. The other callbacks act directly on activity fields such as
 * playerControls, categoryAdapter and searchHistory. Stopping playback records the resume position
 * in replayMovies before the player stops.
 */
package app.listeners;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import com.evdeto.data.model.Movie;
import com.evdeto.ui.activities.MoviePlayerActivity;

import adapters.CategoryAdapter;
import adapters.HistoryListener;
import app.ui.search.SearchListener;
import views.KeyboardExitListener;
import app.events.PlaybackKeyCallbacks;
import app.events.PlayerGestureCallbacks;
import playback.PlayerListener;
import playback.VideoPlayer;
import repository.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes the player, search and history callbacks to {@link MoviePlayerActivity}.
 */
public final class MoviePlayerCallbacks implements HistoryListener, KeyboardExitListener, SearchListener, PlayerGestureCallbacks, PlayerListener, PlaybackKeyCallbacks {
    public final MoviePlayerActivity activity;

    public MoviePlayerCallbacks(MoviePlayerActivity moviePlayerActivity) {
        this.activity = moviePlayerActivity;
    }

    @Override
    public void onQuerySubmitted(String query) {
        Log.d("MoviePlayerActivity", "Search submitted: '" + query + "'");
        MoviePlayerActivity moviePlayerActivity = this.activity;
        if (moviePlayerActivity.movieInfos.getVisibility() == View.VISIBLE) {
            Log.d("MoviePlayerActivity", "Hiding movie info panel due to new search");
            moviePlayerActivity.movieInfos.setVisibility(View.GONE);
        }
        // The animation resource is looked up by name at run time through getIdentifier. It is
        // scheduled again on every submit, so the list slides in anew.
        LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(moviePlayerActivity, moviePlayerActivity.getResources().getIdentifier("layout_animation_from_right", "anim", moviePlayerActivity.getPackageName()));
        moviePlayerActivity.categoryList.setLayoutAnimation(loadLayoutAnimation);
        moviePlayerActivity.categoryList.scheduleLayoutAnimation();
        CategoryAdapter categoryAdapter = moviePlayerActivity.categoryAdapter;
        if (categoryAdapter != null) {
            // applyFilter returns the match count. A query goes into history only when it is
            // non-empty and matched, so "star" with 3 matches is saved and one with 0 is just
            // logged. An empty query clears the filter and is never saved. If categoryAdapter is
            // null, nothing is filtered, saved or posted.
            int matches = categoryAdapter.applyFilter(query);
            Log.d("MoviePlayerActivity", query.isEmpty() ? "Search cleared - showing all movies" : "Filtering movies with query: '" + query + "', found " + matches + " results");
            if (!query.isEmpty() && matches > 0) {
                moviePlayerActivity.searchHistory.add(query);
                moviePlayerActivity.updateSearchHistoryUi();
                Log.d("MoviePlayerActivity", "Search added to history: " + query);
            } else if (!query.isEmpty()) {
                Log.d("MoviePlayerActivity", "Search not added to history (no results): " + query);
            }
            // View.post queues MoviePlayerRunnable mode 12 on the UI thread, behind work already
            // queued there.
            moviePlayerActivity.categoryList.post(new MoviePlayerRunnable(moviePlayerActivity, 12));
        }
    }

    @Override
    public final void hideControls() {
        this.activity.playerControls.setVisibility(View.GONE);
    }

    @Override
    public void onPlaying() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 7));
    }

    @Override
    public void onFocusRequested() {
        this.activity.focusSelectedMovie();
    }

    @Override
    public final void showControls() {
        this.activity.playerControls.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 5));
    }

    @Override
    public void onSeek(boolean forward) {
        // seekForward and seekBackward return whether a seek happened; only then are the controls
        // shown and the auto-hide timer restarted. The pending hideControlsRunnable is removed
        // before being posted again for 5000 ms, so seeks at 0 s and 3 s hide the controls at 8 s,
        // not 5 s.
        MoviePlayerActivity moviePlayerActivity = this.activity;
        if (forward) {
            if (moviePlayerActivity.controls.seekForward(moviePlayerActivity.player)) {
                moviePlayerActivity.playerControls.setVisibility(View.VISIBLE);
                moviePlayerActivity.uiHandler.removeCallbacks(moviePlayerActivity.hideControlsRunnable);
                moviePlayerActivity.uiHandler.postDelayed(moviePlayerActivity.hideControlsRunnable, 5000L);
                return;
            }
            return;
        }
        if (moviePlayerActivity.controls.seekBackward(moviePlayerActivity.player)) {
            moviePlayerActivity.playerControls.setVisibility(View.VISIBLE);
            moviePlayerActivity.uiHandler.removeCallbacks(moviePlayerActivity.hideControlsRunnable);
            moviePlayerActivity.uiHandler.postDelayed(moviePlayerActivity.hideControlsRunnable, 5000L);
        }
    }

    @Override
    public void onEndReached() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 2));
    }

    /**
     * Records where playback stopped and stops the player. With a selected movie, the work goes to
     * savePlaybackAndReset; the rest of the method runs only when selectedMovie is null.
     */
    @Override
    public void saveProgressAndStop() {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        if (moviePlayerActivity.selectedMovie != null) {
            MoviePlayerActivity.savePlaybackAndReset(moviePlayerActivity);
            return;
        }
        // Shows the movie list again, reloads its adapter and replays the slide-in animation.
        moviePlayerActivity.moviesContainer.setVisibility(View.VISIBLE);
        LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(moviePlayerActivity, moviePlayerActivity.getResources().getIdentifier("layout_animation_from_right", "anim", moviePlayerActivity.getPackageName()));
        moviePlayerActivity.categoryList.setLayoutAnimation(loadLayoutAnimation);
        moviePlayerActivity.categoryAdapter.notifyDataSetChanged();
        moviePlayerActivity.categoryList.scheduleLayoutAnimation();
        ArrayList arrayList = moviePlayerActivity.replayMovies;
        int i = 0;
        update:
        {
            // replayMovies keeps one entry per movie id. A match is replaced by a new Movie
            // carrying only id, name and start_current, and the labeled break skips the append
            // below.
            if (arrayList != null && !arrayList.isEmpty()) {
                for (; i < moviePlayerActivity.replayMovies.size(); i++) {
                    if (((Movie) moviePlayerActivity.replayMovies.get(i)).id == moviePlayerActivity.selectedMovie.id) {
                        // A position of 0 leaves an existing entry untouched and adds no new one,
                        // so an unstarted movie is not recorded.
                        if (moviePlayerActivity.player.getCurrentPosition() != 0) {
                            Movie movie = new Movie();
                            movie.id = moviePlayerActivity.selectedMovie.id;
                            movie.name = moviePlayerActivity.selectedMovie.name;
                            movie.start_current = moviePlayerActivity.player.getCurrentPosition();
                            moviePlayerActivity.replayMovies.set(i, movie);
                        }
                        // An existing entry was found, so no new one is appended
                        break update;
                    }
                }
            }
            if (moviePlayerActivity.player.getCurrentPosition() != 0) {
                // The list is created only when there is a first position to record.
                if (moviePlayerActivity.replayMovies == null) {
                    moviePlayerActivity.replayMovies = new ArrayList();
                }
                Movie movie2 = new Movie();
                movie2.id = moviePlayerActivity.selectedMovie.id;
                movie2.name = moviePlayerActivity.selectedMovie.name;
                movie2.start_current = moviePlayerActivity.player.getCurrentPosition();
                moviePlayerActivity.replayMovies.add(movie2);
            }
        }
        // Saving happens after every position read above and before player.stop().
        moviePlayerActivity.presenter.saveReplayMovies(moviePlayerActivity.replayMovies);
        moviePlayerActivity.player.stop();
        // MovieScrollRunnable mode 0 runs 200 ms later, on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new MovieScrollRunnable(this, 0), 200L);
    }

    @Override
    public final void onBackPressed() {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        // Back hides visible controls, or otherwise shows them through showControls.
        // onControlsToggled and onMenuToggled use the same toggle.
        if (moviePlayerActivity.playerControls.getVisibility() == View.VISIBLE) {
            moviePlayerActivity.playerControls.setVisibility(View.GONE);
            return;
        }
        moviePlayerActivity.showControls();
        VideoPlayer videoPlayer = moviePlayerActivity.player;
        if (videoPlayer != null) {
            videoPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onHistorySelected(String query) {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        moviePlayerActivity.tvSearchText.setText(query);
        moviePlayerActivity.searchController.submitQuery();
        Log.d("MoviePlayerActivity", "Search from history: " + query);
    }

    @Override
    public void onBuffering() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 4));
    }

    @Override
    public void onLeftExit() {
        // Leaving the keyboard to the left moves focus to the search field. onRightExit instead
        // returns focus to the selected movie.
        this.activity.tvSearchText.requestFocus();
    }

    @Override
    public void onPaused() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 0));
    }

    @Override
    public void onVolumeChanged(int delta) {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        moviePlayerActivity.volumeBrightnessController.adjustVolume(delta);
        // The volume and brightness overlay is null-checked here and in onBrightnessChanged, so it
        // is shown only when the activity has one.
        View view = moviePlayerActivity.volumeBrightnessOperation;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSearchCleared() {
        CategoryAdapter categoryAdapter = this.activity.categoryAdapter;
        if (categoryAdapter != null) {
            // Clearing applies an empty filter, the same call onQuerySubmitted makes for an empty
            // query, so the full list shows.
            categoryAdapter.applyFilter("");
        }
    }

    @Override
    public void onAspectRatioChanged(String aspectRatio, String label) {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        // The ratio string is stored on the activity, and the label goes into the controls'
        // subtitleText.
        moviePlayerActivity.aspectRatio = aspectRatio;
        moviePlayerActivity.controls.subtitleText.setText(label);
    }

    @Override
    public void onPositionChanged() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 6));
    }

    @Override
    public final boolean isControlsVisible() {
        return this.activity.playerControls.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onStopped() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 3));
    }

    @Override
    public void onOpening() {
        this.activity.uiHandler.post(new MoviePlayerStateRunnable(this, 1));
    }

    @Override
    public final void onHistoryDeleted(String query) {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        SearchHistory history = moviePlayerActivity.searchHistory;
        // The stored list is rebuilt: load it, remove the first entry equal to query, serialize it
        // to JSON with Gson and store it under history.key. apply() updates the in-memory
        // preferences at once and writes to disk in the background. An absent query leaves the
        // list unchanged but still saves it and shows the toast.
        List<String> queries = history.load();
        queries.remove(query);
        String serialized = history.gson.toJson(queries);
        history.preferences.edit().putString(history.key, serialized).apply();
        moviePlayerActivity.updateSearchHistoryUi();
        Toast.makeText(moviePlayerActivity, "Removed: " + query, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBrightnessChanged(int delta) {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        moviePlayerActivity.volumeBrightnessController.adjustBrightness(delta);
        View view = moviePlayerActivity.volumeBrightnessOperation;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // Setting the window's own attributes back on it makes the window apply them again after
        // adjustBrightness.
        moviePlayerActivity.getWindow().setAttributes(moviePlayerActivity.getWindow().getAttributes());
    }

    @Override
    public void onControlsToggled() {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        if (moviePlayerActivity.playerControls.getVisibility() == View.VISIBLE) {
            moviePlayerActivity.playerControls.setVisibility(View.GONE);
            return;
        }
        moviePlayerActivity.showControls();
        VideoPlayer videoPlayer = moviePlayerActivity.player;
        if (videoPlayer != null) {
            videoPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onRightExit() {
        this.activity.focusSelectedMovie();
    }

    @Override
    public final boolean isListVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return this.activity.moviesContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMenuToggled() {
        MoviePlayerActivity moviePlayerActivity = this.activity;
        if (moviePlayerActivity.playerControls.getVisibility() == View.VISIBLE) {
            moviePlayerActivity.playerControls.setVisibility(View.GONE);
            return;
        }
        moviePlayerActivity.showControls();
        VideoPlayer videoPlayer = moviePlayerActivity.player;
        if (videoPlayer != null) {
            videoPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onFocusEscape() {
        this.activity.focusSelectedMovie();
    }
}
