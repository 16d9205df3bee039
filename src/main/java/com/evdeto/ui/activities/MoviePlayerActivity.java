/*
 * Runs a movie browsing and playback screen: it shows a vertical list of category rows, previews
 * the focused movie, opens a detail overlay with play or resume buttons and similar titles, and
 * plays the chosen stream on a surface view. MoviePresenter supplies categories, replay entries,
 * saved positions and stream URLs, and calls back into the MovieContract.View methods here, so the
 * activity is attached to it before loadCategories runs. Per-category movie lists, detail text and
 * posters are fetched off the main thread through backgroundExecutor, MovieLoader or Glide.
 * Selection and focus indices, playMode, replayMovies and the player are kept in public fields,
 * which the listener and runnable objects built with this activity can reach. A playback position
 * is saved when the activity stops or when playback is left through savePlaybackAndReset.
 */
package com.evdeto.ui.activities;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import repository.SearchHistory;
import playback.PlaybackKeyHandler;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import adapters.SimilarMoviesAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.data.model.Movie;
import com.evdeto.data.model.MovieCategory;
import com.evdeto.di.ServiceLocator;
import com.evdeto.presentation.movie.MovieContract;
import com.evdeto.presentation.movie.MoviePresenter;
import com.evdeto.tasks.MovieLoader;
import com.evdeto.ui.viewmodels.NavigationMenu;
import com.evdeto.ui.viewmodels.TvKeyboardView;
import com.evdeto.utils.Constants;
import com.evdeto.utils.PlayerConstants;
import com.evdeto.utils.PreferencesManager;

import com.bumptech.glide.Glide;

import loaders.MovieLoadCallback;

import viewutils.RecyclerViewHelper;

import playback.PlayerFactory;
import app.player.DispatchTask;
import app.listeners.PlayerSeekBarListener;
import app.listeners.GestureTouchListener;
import app.listeners.MoviePlayerClickListener;
import app.listeners.MoviePlayerRunnable;
import app.listeners.MoviePlayerDialogListener;
import app.listeners.MoviePlayerDpadListener;
import app.listeners.MoviePlayerKeyListener;
import app.listeners.MovieSeekClickListener;
import app.listeners.MovieDetailLoader;
import app.listeners.MoviePosterLoader;
import app.listeners.MoviePlayerCallbacks;

import adapters.CategoryAdapter;
import adapters.MovieCategoryViewHolder;
import adapters.ContentListAdapter;
import adapters.HistoryAdapter;

import gestures.GestureListener;
import callbacks.MovieListener;

import app.ui.search.NavigationListenerHolder;
import app.ui.search.PlaybackControls;
import app.ui.search.SearchManager;
import app.ui.search.VolumeBrightnessManager;

import repository.MovieCatalog;

import playback.MediaSource;
import playback.VideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts both as the presenter's view and as the MovieListener that the category adapter reports
 * clicks and focus changes to, so the browse rows and the presenter meet in this one object.
 */
public class MoviePlayerActivity extends AppCompatActivity implements MovieContract.View, MovieListener {

    /**
     * Category index restored on every onStart, so returning to the screen starts the selection
     * from the first row.
     */
    public static final int DEFAULT_INDEX = 0;
    public MoviePresenter presenter;
    public PlaybackKeyHandler keyHandler;
    public VideoPlayer player;
    /**
     * Kept final because onCategoriesReady hands this same list object to CategoryAdapter and
     * refills it in place, rather than swapping in a new list the adapter would not see.
     */
    public final ArrayList<MovieCategory> categories = new ArrayList<>();
    /**
     * Replaced by onReplayMoviesLoaded with a mutable copy, then extended by savePlaybackAndReset
     * and written back through the presenter in onStop.
     */
    public ArrayList<Movie> replayMovies = new ArrayList<>();
    /**
     * Set by onMovieClick only when the clicked movie's category is found; a lookup that gives -1
     * leaves the previous value.
     */
    public int selectedCategoryIndex;
    
    public int selectedMovieIndex;
    public int unsetIndex = Integer.MAX_VALUE;

    /**
     * Tracked separately from the selected indices: onMovieFocus updates these on every focus
     * move, and focusSelectedMovie uses them to put focus back on the last focused card.
     */
    public int focusedCategoryIndex = 0;
    public int focusedMovieIndex = 0;
    public CategoryAdapter categoryAdapter;

    public PlaybackControls controls;
    public NavigationListenerHolder navigationHolder;
    public SearchHistory searchHistory;

    public GestureDetector gestureDetector;
    public VolumeBrightnessManager volumeBrightnessController;

    public TvKeyboardView tvKeyboard;
    public LinearLayout tvSearchLayout;
    public EditText tvSearchText;
    public Button tvSearchButton;
    public RecyclerView searchHistoryList;
    public TextView emptyHistoryMessage;
    public TextView clearHistoryButton;
    public HistoryAdapter searchHistoryAdapter;
    public SearchManager searchController;
    public NavigationMenu navigationMenu;
    public FrameLayout loadingOverlay;
    public NestedScrollView categoryScrollView;
    public Button watchMovieButton;
    
    public LinearLayout moviesContainer;
    public LinearLayout playerControls;
    public FrameLayout movieInfos;
    public View volumeBrightnessOperation;
    public ProgressBar detailsLoading;
    public TextView movieName, movieDesc, movieActors, movieDirector, movieDate, movieRate, movieOnm;
    public RatingBar movieStars, detailStars;
    public LinearLayout movieGenreBadges;
    
    public LinearLayout movieNameLayout, movieActorsLayout, movieGenreLayout, movieDirectorLayout,
            movieDateRateLayout, movieDateLayout, movieRateLayout, movieOnmLayout,
            movieDescLayout;
    public RecyclerView categoryList;
    public ImageView movieBrowseImage;

    public SurfaceView videoSurface;
    
    public FrameLayout movieDetailOverlay;
    public TextView detailName, detailDate, detailRate, detailDirector, detailOnm, detailActors, detailDesc;
    public LinearLayout detailDateLayout, detailDateAltLayout, detailRateLayout, detailGenreLayout, detailDirectorLayout,
            detailOnmLayout, detailActorsLayout;
    public LinearLayout detailGenreBadges;
    public ProgressBar detailLoading;
    public ImageView detailImage;
    public Button playMovieButton, resumeMovieButton;
    public RecyclerView similarMoviesList;
    public FrameLayout categoryListLayout;
    /**
     * The movie that play, resume and savePlaybackAndReset act on; set by onMovieClick and never
     * cleared in this class.
     */
    public Movie selectedMovie;
    /**
     * Start offset handed to presenter.onPlayMovie by triggerPlayback; playFrom sets it just
     * before playback starts.
     */
    public long seekPosition = 0;                    
    /**
     * Falls back to 16:9 whenever the stored aspect preference is Auto or unknown, as
     * triggerPlayback shows.
     */
    public String aspectRatio = "16:9";               
    public int startMode;
    /**
     * Copied from startMode by triggerPlayback when it plays the selection; startPlayback reads it
     * to decide whether the source is live.
     */
    public int playMode;
    /**
     * Read by onKeyDown and onBackPressed so Back first closes the detail overlay instead of
     * reaching the key handler or the exit dialog.
     */
    public boolean movieDetailVisible = false;

    /**
     * Last movie whose preview was requested; onMovieFocus compares by reference, so focus
     * returning to the same Movie object does not start the detail and poster loads again.
     */
    public Movie pendingMovie;                       


    /**
     * Runs detail and poster loads off the main thread; it is shut down in onDestroy, so no new
     * tasks can be submitted after that.
     */
    public ExecutorService backgroundExecutor;
    /**
     * Bound to the main looper, so runnables posted here, including the controls-hide timer, run
     * on the UI thread whatever thread posts them.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public MovieCatalog categoryIndexer;                
    public MovieCatalog movieIndexer;
    

    /**
     * A single final instance, so showControls can cancel the pending hide with removeCallbacks
     * before posting it again.
     */
    public final MoviePlayerRunnable hideControlsRunnable = new MoviePlayerRunnable(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and lets the layout extend under them;
        // onWindowFocusChanged sets the same flags again later.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        // The layout is inflated before any findViewById call below, since each lookup would
        // return null without it.
        setContentView(R.layout.player_movie);

        categoryIndexer = new MovieCatalog(1);
        movieIndexer = new MovieCatalog(2);

        // Pool size comes from PlayerConstants; tasks beyond that many wait in the pool's queue
        // rather than running at once.
        backgroundExecutor = Executors.newFixedThreadPool(PlayerConstants.THREAD_POOL_SIZE);

        presenter = new MoviePresenter(
                ServiceLocator.get().getLoadMovieCategoriesUseCase(),
                ServiceLocator.get().getAuthRepository(),
                PreferencesManager.get()
        );
        // Attached here as well as in onResume, because loadCategories is called at the end of
        // onCreate, before onResume runs.
        presenter.attachView(this);
        
        moviesContainer   = findViewById(R.id.movies_container);
        playerControls = findViewById(R.id.player_controls);
        movieInfos = findViewById(R.id.movie_infos);
        volumeBrightnessOperation = findViewById(R.id.operation_volume_brightness);
        detailsLoading     = findViewById(R.id.vod_details_loading);
        
        movieName = findViewById(R.id.movie_name);
        movieDesc = findViewById(R.id.movie_desc);
        movieActors = findViewById(R.id.movie_actors);
        movieGenreBadges = findViewById(R.id.movie_genre_badges);
        movieDirector = findViewById(R.id.movie_director);
        movieDate = findViewById(R.id.movie_date);
        movieRate = findViewById(R.id.movie_rate);
        movieStars = findViewById(R.id.movie_stars);
        detailStars = findViewById(R.id.detail_stars);
        movieOnm = findViewById(R.id.movie_onm);
        movieNameLayout = findViewById(R.id.movie_name_layout);
        movieActorsLayout = findViewById(R.id.movie_actors_layout);
        movieGenreLayout = findViewById(R.id.movie_genre_layout);
        movieDirectorLayout = findViewById(R.id.movie_director_layout);
        movieDateRateLayout = findViewById(R.id.movie_date_rate_layout);
        movieDateLayout = findViewById(R.id.movie_date_layout);
        movieRateLayout = findViewById(R.id.movie_rate_layout);
        movieOnmLayout = findViewById(R.id.movie_onm_layout);
        movieDescLayout = findViewById(R.id.movie_desc_layout);
        movieBrowseImage = findViewById(R.id.movie_browse_image);
        
        categoryList = findViewById(R.id.category_list);
        // Category rows stack vertically; each row holds its own movies_list, which
        // focusSelectedMovie looks up by id.
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerViewHelper.configure(categoryList);

        navigationMenu = findViewById(R.id.navigation_menu);
        navigationMenu.resetTints(this);

        tvKeyboard     = findViewById(R.id.tv_keyboard_view);
        tvSearchLayout = findViewById(R.id.tv_search_layout);
        tvSearchText   = findViewById(R.id.tv_search_text);
        tvSearchButton = findViewById(R.id.btn_tv_search);
        searchHistoryList = findViewById(R.id.search_history_list);
        emptyHistoryMessage = findViewById(R.id.empty_history_message);
        clearHistoryButton = findViewById(R.id.btn_clear_history);

        videoSurface   = findViewById(R.id.sfVideoPlayer);

        movieDetailOverlay   = findViewById(R.id.movie_detail_overlay);
        detailName           = findViewById(R.id.detail_name);
        detailDate           = findViewById(R.id.detail_date);
        detailRate           = findViewById(R.id.detail_rate);
        detailGenreBadges    = findViewById(R.id.detail_genre_badges);
        detailDirector       = findViewById(R.id.detail_director);
        detailOnm            = findViewById(R.id.detail_onm);
        detailActors         = findViewById(R.id.detail_actors);
        detailDesc           = findViewById(R.id.detail_desc);
        detailDateLayout     = findViewById(R.id.detail_date_rate_layout);
        detailDateAltLayout  = findViewById(R.id.detail_date_layout);
        detailRateLayout     = findViewById(R.id.detail_rate_layout);
        detailGenreLayout    = findViewById(R.id.detail_genre_layout);
        detailDirectorLayout = findViewById(R.id.detail_director_layout);
        detailOnmLayout      = findViewById(R.id.detail_onm_layout);
        detailActorsLayout   = findViewById(R.id.detail_actors_layout);
        detailImage          = findViewById(R.id.detail_image);
        detailLoading        = findViewById(R.id.detail_loading);
        playMovieButton      = findViewById(R.id.btn_play_movie);
        resumeMovieButton    = findViewById(R.id.btn_resume_movie);
        similarMoviesList    = findViewById(R.id.similar_movies_list);
        RecyclerViewHelper.configure(similarMoviesList);
        categoryListLayout   = findViewById(R.id.category_list_layout);

        loadingOverlay     = findViewById(R.id.screen_loading_overlay);
        categoryScrollView = findViewById(R.id.category_scroll_view);

        watchMovieButton = findViewById(R.id.btn_watch_movie);
        watchMovieButton.setOnClickListener(new MoviePlayerClickListener(this, 1));

        // Playback controls start hidden; showControls brings them back and starts the hide timer.
        playerControls.setVisibility(View.GONE);
        navigationHolder = NavigationListenerHolder.getInstance();
        controls = new PlaybackControls(
                findViewById(R.id.btnPlay), findViewById(R.id.btnPrev), findViewById(R.id.btnNext),
                findViewById(R.id.tvVideoCurrent), findViewById(R.id.tvVideoDuration),
                findViewById(R.id.sbPlayerProgress), findViewById(R.id.pbLoading),
                findViewById(R.id.controls_movie_name), findViewById(R.id.txt_aspect_ratio));

        volumeBrightnessController = new VolumeBrightnessManager(this, this.getWindow().getAttributes(),
                findViewById(R.id.operation_bg),
                findViewById(R.id.operation_percent),
                findViewById(R.id.operation_full));

        // History is stored under its own key for movies, and updateSearchHistoryUi below reads it
        // straight away to fill the history list.
        searchHistory = new SearchHistory(this, "search_history_movies");

        View searchButton = findViewById(R.id.search_menu);
        searchController = new SearchManager(this,
                findViewById(R.id.search_toolbar),
                findViewById(R.id.search_button),
                searchButton,
                findViewById(R.id.search_clear_button),
                findViewById(R.id.search_text),
                tvSearchText, tvKeyboard, tvSearchLayout,
                findViewById(R.id.tv_search_clear_button),
                new MoviePlayerCallbacks(this));
        searchButton.setOnClickListener(new MoviePlayerClickListener(this, 5));

        // Touches on the activity reach this detector through onTouchEvent;
        // volumeBrightnessController is passed in so gestures can drive it.
        gestureDetector = new GestureDetector(this, new GestureListener(this,
                new MoviePlayerCallbacks(this), volumeBrightnessController));

        searchHistoryAdapter = new HistoryAdapter(new MoviePlayerCallbacks(this));
        searchHistoryList.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryList.setAdapter(searchHistoryAdapter);
        clearHistoryButton.setOnClickListener(new MoviePlayerClickListener(this, 4));
        clearHistoryButton.setOnKeyListener(new MoviePlayerKeyListener(this, 2));
        // Run once during setup so the empty-state message or the saved entries are shown before
        // the user opens search.
        updateSearchHistoryUi();

        playerControls.setOnTouchListener(new GestureTouchListener(this, 1));
        findViewById(R.id.btnPlay).setOnClickListener(new MoviePlayerClickListener(this, 6));
        findViewById(R.id.btnPrev).setOnClickListener(new MoviePlayerClickListener(this, 7));
        findViewById(R.id.btnNext).setOnClickListener(new MoviePlayerClickListener(this, 8));
        ((SeekBar) findViewById(R.id.sbPlayerProgress)).setOnSeekBarChangeListener(new PlayerSeekBarListener(this, 0));

        moviesContainer.setOnClickListener(new MoviePlayerClickListener(this, 2));

        // The holder is fetched with getInstance, so this assignment replaces whatever d-pad
        // listener it held before with one tied to this activity.
        navigationHolder.navigationListener = new MoviePlayerDpadListener(this);

        tvKeyboard.exitListener = new MoviePlayerCallbacks(this);
        tvSearchButton.setOnClickListener(new MoviePlayerClickListener(this, 3));
        tvSearchButton.setOnKeyListener(new MoviePlayerKeyListener(this, 0));
        tvSearchText.setOnKeyListener(new MoviePlayerKeyListener(this, 1));

        // Called last, after every view and listener above exists, because onCategoriesReady uses
        // categoryList, loadingOverlay and the indexers.
        presenter.loadCategories();
        startMode = Constants.PLAYBACK_MODE_MOVIE;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Runs on every start, so replayMovies is refreshed each time the screen returns from the
        // background.
        presenter.loadReplayMovies();

        // The player is rebuilt only when onStop has released it (or on first start), using the
        // player type saved in preferences.
        if (player == null) {
            String playerType = PreferencesManager.get().getPreferredPlayer();
            player = PlayerFactory.create(this, playerType);
            player.setSurface(videoSurface);
            player.setListener(new MoviePlayerCallbacks(this));
        }

        // A new key handler is made on each start because the player it wraps may have been
        // replaced just above.
        keyHandler = new PlaybackKeyHandler(new MoviePlayerCallbacks(this), player, controls);

        selectedCategoryIndex = DEFAULT_INDEX;
        playerControls.setVisibility(View.GONE);
        moviesContainer.setVisibility(View.VISIBLE);

        // This Handler takes the current thread's looper, which is the main thread inside onStart;
        // the runnable runs half a second later.
        new Handler().postDelayed(new MoviePlayerRunnable(this, 1), 500);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Replay entries are saved before the player is released below, since savePlaybackAndReset
        // may have changed them during this session.
        presenter.saveReplayMovies(replayMovies);

        // Only remember a position past the first minute and before the last one.
        if (selectedMovie != null && player != null) {
            long pos = player.getCurrentPosition();
            long dur = player.getDuration();
            // When the duration is unknown (0 or less) only the first-minute rule applies. With a
            // 90-minute movie (5,400,000 ms), a position of 1,200,000 is saved, while 30,000 or
            // 5,370,000 is not.
            if (pos > 60000 && (dur <= 0 || pos < dur - 60000)) {
                presenter.savePosition(selectedMovie.id, pos);
            }
        }

        if (player != null) {
            // The player is handed to DispatchTask on its own thread, and the field is cleared so
            // the next onStart builds a fresh player.
            new Thread(new DispatchTask(player, 8)).start();
            player = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reattaches on each resume because onPause detaches, so presenter callbacks only reach
        // the view while it is in the foreground.
        if (presenter != null) presenter.attachView(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (presenter != null) presenter.detachView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
        // shutdown lets queued loads finish but rejects new ones, so later execute calls on this
        // executor would throw RejectedExecutionException.
        if (backgroundExecutor != null) backgroundExecutor.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The order sets priority: an open detail overlay takes Back first, Menu always moves
        // focus to the navigation menu, then the playback key handler, and only unhandled keys
        // reach the default handling.
        if (movieDetailVisible && keyCode == KeyEvent.KEYCODE_BACK) {
            hideMovieDetail();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (navigationMenu != null) navigationMenu.requestFocus();
            return true;
        }
        // keyHandler is null until the first onStart, so keys arriving before then fall through to
        // super.
        if (keyHandler != null && keyHandler.handleKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // An IllegalStateException from focus search is logged and the event is reported as
            // handled, so the key is dropped instead of crashing the activity.
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            Log.e("MoviePlayerActivity", "Focus navigation error ignored: " + e.getMessage());
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting the finger hides the volume and brightness indicator, then the event still goes
        // to the gesture detector so the gesture can complete.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (volumeBrightnessOperation != null) {
                volumeBrightnessOperation.setVisibility(View.INVISIBLE);
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onLeftEdgeReached() {
        Log.d("MoviePlayerActivity", "Left edge reached");
        // Search takes priority: when the TV search panel is open, moving left closes it;
        // otherwise focus moves to the navigation menu if it is showing.
        if (tvSearchLayout.getVisibility() == View.VISIBLE) {
            searchController.hideSearch();
        } else if (navigationMenu != null && navigationMenu.getVisibility() == View.VISIBLE) {
            navigationMenu.requestFocus();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message) {
        // Skipped once the activity is finishing or destroyed so a late presenter error does not
        // show a toast on a dead window.
        if (isFinishing() || isDestroyed()) return;
        // The full-screen loading overlay is removed on error, so the message is not left behind a
        // loading screen.
        if (loadingOverlay != null) loadingOverlay.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCategoriesReady(List<MovieCategory> categories) {
        if (isFinishing() || isDestroyed()) return;
        // A null or empty result is treated as an error, which also removes the loading overlay
        // through showError.
        if (categories == null || categories.isEmpty()) {
            showError("No content available");
            return;
        }
        if (loadingOverlay != null) loadingOverlay.setVisibility(View.GONE);
        // Refilled in place so the final field and the adapter built just below share one list.
        this.categories.clear();
        this.categories.addAll(categories);

        categoryAdapter = new CategoryAdapter(this.categories, this);
        categoryAdapter.categoryListener = new MoviePlayerRunnable(this, 10);
        categoryList.setAdapter(categoryAdapter);

        // The animation is looked up by resource name at run time, and notifyDataSetChanged
        // afterwards makes the rows lay out again with it.
        int animId = getResources().getIdentifier("layout_animation_from_left", "anim", getPackageName());
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, animId);
        categoryList.setLayoutAnimation(animation);
        categoryAdapter.notifyDataSetChanged();

        // Both indexers get the presenter's list object rather than the copy in this.categories,
        // and onMovieClick and onMovieFocus look up indices through them.
        categoryIndexer.categories = categories;
        movieIndexer.categories = categories;

        // One movie load is started per category; each callback carries its category and position
        // i, so results can arrive in any order and still reach the right row.
        for (int i = 0; i < categories.size(); i++) {
            MovieCategory cat = categories.get(i);
            MovieLoader.loadMovies(cat.id, categories, new MovieLoadCallback(this, cat, i));
        }
    }

    @Override
    public void onMovieClick(Movie movie) {
        if (movie == null) return;
        // Search is closed before the selection changes, so the detail overlay is not shown with
        // the search panel over it.
        searchController.hideSearch();
        selectedMovie = movie;

        int catIdx = categoryIndexer.indexOfCategory(movie.categoryId);
        int movIdx = movieIndexer.indexOfMovie(movie);
        // A lookup that gives -1 keeps the old index, so an unknown category or movie never writes
        // a negative index.
        if (catIdx >= 0) selectedCategoryIndex = catIdx;
        if (movIdx >= 0) selectedMovieIndex = movIdx;

        // getMoviesForCategory gives an empty list when the category is missing, so the presenter
        // always receives a non-null list.
        List<Movie> movies = getMoviesForCategory(movie.categoryId);
        presenter.onMovieSelected(movie, movies);
    }

    @Override
    public void onMovieFocus(Movie movie) {
        if (movie == null) return;
        int catIdx = categoryIndexer.indexOfCategory(movie.categoryId);
        int movIdx = movieIndexer.indexOfMovie(movie);

        // Runs only when focus moves into a different category row that the catalog knows about.
        // Focus starts at row 0, so the first move inside row 0 does not enter here.
        if (categoryAdapter != null && catIdx >= 0 && catIdx != focusedCategoryIndex) {
            int oldCatIdx = categoryAdapter.selectedPosition;
            // The old row's highlight is cleared first so that only one row shows a selected movie
            // at a time.
            if (oldCatIdx != -1 && oldCatIdx != catIdx) {
                RecyclerView rv = categoryAdapter.recyclerView;
                if (rv != null) {
                    // A row that is scrolled off screen has no view holder; null fails the
                    // instanceof test and the clearing is skipped.
                    RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(oldCatIdx);
                    if (holder instanceof MovieCategoryViewHolder) {
                        ContentListAdapter oldAdapter = ((MovieCategoryViewHolder) holder).movieAdapter;
                        // Resetting selectedPosition before notifyItemChanged lets the redrawn
                        // item read the cleared state; -1 means no movie is highlighted.
                        if (oldAdapter.selectedPosition != -1) {
                            int oldMovIdx = oldAdapter.selectedPosition;
                            oldAdapter.selectedPosition = -1;
                            oldAdapter.notifyItemChanged(oldMovIdx);
                        }
                    }
                }
            }
            categoryAdapter.selectedPosition = catIdx;
        }

        if (catIdx >= 0) focusedCategoryIndex = catIdx;
        if (movIdx >= 0) focusedMovieIndex = movIdx;

        // The movie_infos panel previews the focused movie, and btn_watch_movie opens its detail.
        if (movie == pendingMovie) return;
        pendingMovie = movie;
        runOnUiThread(new MoviePlayerRunnable(this, 7));
        backgroundExecutor.execute(new MovieDetailLoader(this, movie.id, 1));
        String posterUrl = Constants.getServerUrl() + "/logo/vod/" + movie.id;
        // Below Android 8.0 the poster is fetched on the executor and delivered through uiHandler;
        // from 8.0 on Glide loads it straight into the browse image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            backgroundExecutor.execute(new MoviePosterLoader(this, posterUrl, uiHandler, 1));
        } else {
            Glide.with(movieBrowseImage).asBitmap().load(posterUrl).into(movieBrowseImage);
        }
    }

    public void onMovieUnFocus(Movie movie) {
    }

    @Override
    public void showMovieDetail(Movie movie, long savedPosition, List<Movie> recommendations) {
        if (isFinishing() || isDestroyed()) return;

        // Set before any view work, so a Back press during the loads below already closes the
        // overlay.
        movieDetailVisible = true;

        // Every detail field is blanked first so text from the previously shown movie is not seen
        // while this movie's details load.
        detailName.setText(movie.name);
        detailDate.setText("");
        detailStars.setRating(0f);
        detailRate.setText("");
        detailGenreBadges.removeAllViews();
        detailDirector.setText("");
        detailOnm.setText("");
        detailActors.setText("");
        detailDesc.setText("");
        Glide.with(detailImage).load("").into(detailImage);

        runOnUiThread(new MoviePlayerRunnable(this, 3));
        backgroundExecutor.execute(new MovieDetailLoader(this, movie.id, 0));

        // Same poster address pattern as the browse preview, built from the server URL and the
        // movie id.
        String bannerUrl = Constants.getServerUrl() + "/logo/vod/" + movie.id;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Handler handler = new Handler(Looper.getMainLooper());
            backgroundExecutor.execute(new MoviePosterLoader(this, bannerUrl, handler, 0));
        } else {
            Glide.with(detailImage).asBitmap().load(bannerUrl).into(detailImage);
        }

        playMovieButton.setOnClickListener(new MoviePlayerClickListener(this, 0));

        // A positive saved position swaps the play button for resume; resume carries that position
        // into MovieSeekClickListener. A saved position of 0 shows play only.
        if (savedPosition > 0) {
            playMovieButton.setVisibility(View.GONE);
            resumeMovieButton.setVisibility(View.VISIBLE);
            resumeMovieButton.setText(getString(R.string.resume));
            resumeMovieButton.setOnClickListener(new MovieSeekClickListener(this, savedPosition));
        } else {
            playMovieButton.setVisibility(View.VISIBLE);
            resumeMovieButton.setVisibility(View.GONE);
        }

        // The layout manager and adapter are rebuilt on each opening, so the similar-titles row
        // always matches the recommendations passed in.
        similarMoviesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SimilarMoviesAdapter rvAdapter = new SimilarMoviesAdapter(recommendations, new MoviePlayerDpadListener(this));
        similarMoviesList.setAdapter(rvAdapter);

        // Focus is cleared before the category list is hidden, then requested on the play button
        // so d-pad input lands inside the overlay.
        View focused = getCurrentFocus();
        if (focused != null) focused.clearFocus();

        categoryListLayout.setVisibility(View.GONE);
        movieDetailOverlay.setVisibility(View.VISIBLE);
        tvSearchLayout.setVisibility(View.GONE);
        playMovieButton.setFocusable(true);
        playMovieButton.setFocusableInTouchMode(true);
        playMovieButton.requestFocusFromTouch();
    }

    @Override
    public void hideMovieDetail() {
        movieDetailVisible = false;
        movieDetailOverlay.setVisibility(View.GONE);
        categoryListLayout.setVisibility(View.VISIBLE);
        // Focus goes back to the category list, which is visible again, so the d-pad keeps a
        // target once the overlay is gone.
        categoryList.requestFocus();
    }

    @Override
    public void startPlayback(String streamUrl, Movie movie, long seekPosition) {
        if (isFinishing() || isDestroyed()) return;
        Log.d("MoviePlayerActivity", "startPlayback: " + streamUrl);
        // The position is set on a first source, and the copy made from it below is what the
        // player receives.
        MediaSource source = new MediaSource(streamUrl);
        source.startPosition = seekPosition;
        // Mode 0 (Constants.PLAYBACK_MODE_LIVE) marks the source as live. Any other value leaves it off.
        source.live = playMode == Constants.PLAYBACK_MODE_LIVE;
        MediaSource mediaItem = new MediaSource(source);
        player.play(mediaItem);
        // Posts runnable 11 on the main thread after the same delay showControls uses for hiding
        // the controls.
        uiHandler.postDelayed(new MoviePlayerRunnable(this, 11), PlayerConstants.CONTROLS_HIDE_DELAY);
    }

    @Override
    public void onReplayMoviesLoaded(List<Movie> movies) {
        // A fresh ArrayList is made so savePlaybackAndReset can set and add entries even if the
        // presenter's list cannot be changed; null becomes an empty list.
        replayMovies = movies != null ? new ArrayList<>(movies) : new ArrayList<>();
        Log.d("MoviePlayerActivity", "Loaded " + replayMovies.size() + " replay movies");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again whenever the window regains focus, for example after
        // the exit dialog closes, since they are lost while another window holds focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        if (movieDetailVisible) {
            hideMovieDetail();
            return;
        }
        Log.d("MoviePlayerActivity", "Back pressed - delegating to KeyEventHandler");
        Resources res = getResources();
        // Yes hands off to MoviePlayerDialogListener; No has no listener, so the dialog only
        // dismisses.
        new AlertDialog.Builder(this)
                .setTitle(res.getString(R.string.exit_app_title))
                .setMessage(res.getString(R.string.exit_app_message))
                .setPositiveButton(res.getString(R.string.yes), new MoviePlayerDialogListener(this, 0))
                .setNegativeButton(res.getString(R.string.no), null)
                .show();
    }

    /**
     * Returns the category's own list, not a copy, from the first category that matches with a
     * non-null list; a matching category whose list is null is skipped and the search goes on.
     */
    public final List<Movie> getMoviesForCategory(int categoryId) {
        for (MovieCategory cat : categories) {
            if (cat.id == categoryId && cat.movies != null) return cat.movies;
        }
        return new ArrayList<>();
    }

    /**
     * Tries three targets in turn: the exact focused movie card, then the first card in that row,
     * then the category list itself. View holders are null for rows or cards that are not laid
     * out, which moves the search on to the next target.
     */
    public final void focusSelectedMovie() {
        RecyclerView.ViewHolder catHolder = categoryList.findViewHolderForAdapterPosition(focusedCategoryIndex);
        if (catHolder != null) {
            RecyclerView movieList = catHolder.itemView.findViewById(R.id.movies_list);
            if (movieList != null) {
                RecyclerView.ViewHolder movieHolder = movieList.findViewHolderForAdapterPosition(focusedMovieIndex);
                if (movieHolder != null) {
                    movieHolder.itemView.requestFocus();
                    return;
                }
                View first = movieList.getChildAt(0);
                if (first != null) { first.requestFocus(); return; }
            }
        }
        categoryList.requestFocus();
    }

    public final void showControls() {
        playerControls.setVisibility(View.VISIBLE);
        // Any pending hide is cancelled before a new one is posted, so each call restarts the full
        // delay instead of stacking timers.
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.postDelayed(hideControlsRunnable, PlayerConstants.CONTROLS_HIDE_DELAY);
    }

    /**
     * Hides the detail overlay and browse views, shows the video surface and controls, then starts
     * the selected movie from the given position in milliseconds.
     */
    public final void playFrom(long position) {
        movieDetailOverlay.setVisibility(View.GONE);
        movieDetailVisible = false;
        moviesContainer.setVisibility(View.GONE);
        if (videoSurface != null) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        // Stored in the field because triggerPlayback passes seekPosition, not an argument, to the
        // presenter.
        seekPosition = position;
        showControls();
        triggerPlayback(true);
    }

    /**
     * The current player is stopped first, even when the call then returns early because no movie
     * is selected.
     */
    public final void triggerPlayback(boolean useSelection) {
        Log.d("MoviePlayerActivity", "triggerPlayback called with useSel=" + useSelection);

        if (player != null) {
            player.stop();
        }

        if (useSelection) {
            if (selectedMovie == null) {
                Log.d("MoviePlayerActivity", "selectedMovie is null, cannot setup player");
                return;
            }
            // Only the selection path resets playMode; with useSelection false the previous mode
            // is kept.
            playMode = startMode;
        }

        if (selectedMovie != null) {
            controls.infoText.setText(selectedMovie.name);

            // The preference selects a ratio and a label; for example "21:9" gives aspectRatio
            // "21:9" and the label "CinemaScope 21:9", while "Auto" or any unlisted value gives a
            // null ratio, so aspectRatio becomes "16:9" and the label reads "Auto".
            String aspect = PreferencesManager.get().getString("aspect", "Auto");
            String[] ratio;
            switch (aspect) {
                case "4:3":
                    ratio = new String[]{"4:3", "Standard 4:3"};
                    break;
                case "16:9":
                    ratio = new String[]{"16:9", "Full Screen 16:9"};
                    break;
                case "21:9":
                    ratio = new String[]{"21:9", "CinemaScope 21:9"};
                    break;
                case "Auto":
                default:
                    ratio = new String[]{null, "Auto"};
                    break;
            }
            aspectRatio = ratio[0] != null ? ratio[0] : "16:9";
            String aspectLabel = ratio[1];
            controls.subtitleText.setText(aspectLabel);

            if (keyHandler != null) {
                // The key handler is given the same ratio so its own aspect handling starts from
                // the preference.
                keyHandler.aspectRatio = aspectRatio;
            }

            controls.reset();
            
            // Controls are reset before the presenter is asked to play, using the seekPosition set
            // by playFrom.
            presenter.onPlayMovie(selectedMovie, seekPosition);
        }
    }

    public final void updateSearchHistoryUi() {
        List<String> history = searchHistory.load();
        Log.d("MoviePlayerActivity", "Updating search history UI - " + history.size() + " items");
        // An empty history hides both the list and the clear button and shows the message instead;
        // the adapter's items are not touched in that case.
        if (history.isEmpty()) {
            searchHistoryList.setVisibility(View.GONE);
            emptyHistoryMessage.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            searchHistoryList.setVisibility(View.VISIBLE);
            emptyHistoryMessage.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            // The adapter's own list is refilled in place and then notified, rather than the
            // adapter being replaced.
            ArrayList<String> items = searchHistoryAdapter.history;
            items.clear();
            items.addAll(history);
            searchHistoryAdapter.notifyDataSetChanged();
        }
    }

    public final void populateGenreBadges(LinearLayout badgeContainer, String genre) {
        // Old badges are removed first, so calling this again replaces the set, and a null or
        // blank genre leaves the container empty.
        badgeContainer.removeAllViews();
        if (genre == null || genre.trim().isEmpty()) return;

        // Sizes are given in dp and turned into pixels; at density 2.0 the padding is 16 by 6
        // pixels and the end margin 12 pixels. The 2-pixel top and bottom margins are not scaled.
        float density = getResources().getDisplayMetrics().density;
        int paddingH = Math.round(8 * density);
        int paddingV = Math.round(3 * density);
        int marginEnd = Math.round(6 * density);

        // Genres may be separated by a Latin or an Arabic comma.
        String[] genres = genre.split(",|\u060c");
        for (String g : genres) {
            g = g.trim();
            // Empty pieces, as in "Drama,,Action", are skipped, so that example gives two badges.
            if (g.isEmpty()) continue;

            TextView badge = new TextView(this);
            badge.setText(g);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(12);
            badge.setPadding(paddingH, paddingV, paddingH, paddingV);
            badge.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_genre_badge, getTheme()));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 2, marginEnd, 2);
            badge.setLayoutParams(lp);

            badgeContainer.addView(badge);
        }
    }

    /**
     * Turns a rating on a 10-point scale into stars out of 5 in half steps: the value is rounded
     * to a whole number and halved, then clamped. "7.4" rounds to 7 and gives 3.5; "9.6" gives 5;
     * "12" gives 6 and is clamped to 5; a negative value gives 0; a non-numeric string such as
     * "N/A" throws NumberFormatException and gives 0.
     */
    public static float parseStarRating(String rating) {
        try {
            float f = Float.parseFloat(rating);
            return Math.max(0f, Math.min(5f, Math.round(f / 2f * 2f) / 2f));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Static helper that takes the activity: it records the current position as a replay entry,
     * saves the resume position, stops the player, brings back the browse views and hands the
     * movie back to the presenter.
     */
    public static void savePlaybackAndReset(MoviePlayerActivity activity) {
        if (activity.selectedMovie != null && activity.player != null) {
            long pos = activity.player.getCurrentPosition();
            // A position of exactly 0 records no replay entry; any other position does.
            if (pos != 0) {
                if (activity.replayMovies != null && !activity.replayMovies.isEmpty()) {
                    boolean found = false;
                    for (int i = 0; i < activity.replayMovies.size(); i++) {
                        // Matched by id; the entry is replaced by a new Movie holding only id,
                        // name and start_current, so other fields of the old entry are not carried
                        // over.
                        if (activity.replayMovies.get(i).id == activity.selectedMovie.id) {
                            Movie replayItem = new Movie();
                            replayItem.id = activity.selectedMovie.id;
                            replayItem.name = activity.selectedMovie.name;
                            replayItem.start_current = pos;
                            activity.replayMovies.set(i, replayItem);
                            found = true;
                            break;
                        }
                    }
                    // No entry with this id exists yet, so one is appended, the same as when the
                    // list starts out empty.
                    if (!found) {
                        Movie replayItem = new Movie();
                        replayItem.id = activity.selectedMovie.id;
                        replayItem.name = activity.selectedMovie.name;
                        replayItem.start_current = pos;
                        activity.replayMovies.add(replayItem);
                    }
                } else {
                    if (activity.replayMovies == null) activity.replayMovies = new ArrayList<>();
                    Movie replayItem = new Movie();
                    replayItem.id = activity.selectedMovie.id;
                    replayItem.name = activity.selectedMovie.name;
                    replayItem.start_current = pos;
                    activity.replayMovies.add(replayItem);
                }
                // The whole list is saved, not just the changed entry.
                activity.presenter.saveReplayMovies(activity.replayMovies);
            }
        }

        // Only remember a position past the first minute and before the last one.
        if (activity.selectedMovie != null && activity.player != null) {
            long pos = activity.player.getCurrentPosition();
            long dur = activity.player.getDuration();
            if (pos > 60000 && (dur <= 0 || pos < dur - 60000)) {
                activity.presenter.savePosition(activity.selectedMovie.id, pos);
            }
        }

        // The player is stopped but kept, unlike onStop, which releases it and clears the field.
        if (activity.player != null) activity.player.stop();
        activity.playerControls.setVisibility(View.GONE);
        activity.moviesContainer.setVisibility(View.VISIBLE);
        activity.navigationMenu.setVisibility(View.VISIBLE);

        // Passes the movie and its category list to the presenter, the same call onMovieClick
        // makes.
        List<Movie> movies = activity.getMoviesForCategory(activity.selectedMovie.categoryId);
        activity.presenter.onMovieSelected(activity.selectedMovie, movies);
    }
}
