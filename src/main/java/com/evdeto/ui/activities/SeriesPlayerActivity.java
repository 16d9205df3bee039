/*
 * Runs a TV-oriented series screen that moves between a category browser, a detail overlay with
 * season and episode lists, and full-screen playback, acting as the view for SeriesPresenter.
 * onCreate binds views and listeners and requests the series config, onCategoriesReady fills the
 * category rows, focusing or clicking a serie fills the side panel or opens showSeriesDetail, and
 * choosing an episode goes through showPlayerView and playSelectedEpisode to the presenter and
 * then startPlayback. The activity's public fields are shared state that the helper listener and
 * runnable classes, each built with this activity and a numeric code, read and write. The player
 * exists only between onStart and onStop, and exitPlayback and onStop both store the playback
 * position under the same first-minute and last-minute rule.
 */
package com.evdeto.ui.activities;

import playback.PlayerFactory;
import app.binding.ListBinding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.R;
import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.data.model.SeriesConfig;
import com.evdeto.data.model.SeriesFav;
import com.evdeto.data.remote.SerieRemoteSource;
import com.evdeto.di.ServiceLocator;
import com.evdeto.presentation.series.SeriesContract;
import com.evdeto.presentation.series.SeriesPresenter;
import com.evdeto.tasks.SerieLoader;
import com.evdeto.ui.viewmodels.NavigationMenu;
import com.evdeto.ui.viewmodels.TvKeyboardView;
import com.evdeto.utils.Constants;
import com.evdeto.utils.FirebaseLogger;
import com.evdeto.utils.PlayerConstants;
import com.evdeto.utils.PreferencesManager;
import com.bumptech.glide.Glide;

import viewutils.RecyclerViewHelper;

import app.listeners.PlayerSeekBarListener;
import app.listeners.SeriesPlayerClickListener;
import app.listeners.SeriesResultCallback;
import app.listeners.GestureTouchListener;
import app.listeners.EpisodeClickListener;
import app.listeners.SeriesDialogClickListener;
import app.listeners.SeriesFocusRunnable;
import app.listeners.SeriesKeyListener;
import app.listeners.ViewVisibilityTask;
import app.listeners.SerieDetailsLoader;
import app.listeners.PosterLoader;
import app.listeners.SeriesPlayerCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapters.CategoryViewHolder;
import adapters.SeriesCategoryAdapter;
import adapters.EpisodeAdapter;
import adapters.ContentListAdapter;
import adapters.HistoryAdapter;
import adapters.SeasonAdapter;

import callbacks.SerieListener;
import gestures.GestureListener;

import app.ui.search.NavigationListenerHolder;
import app.ui.search.PlaybackControls;
import app.ui.search.SearchManager;
import app.ui.search.VolumeBrightnessManager;

import app.player.DispatchTask;

import androidx.core.content.ContextCompat;

import menu.SeriesMenuType;

import repository.MovieCatalog;

import playback.MediaSource;
import playback.VideoPlayer;

public class SeriesPlayerActivity extends AppCompatActivity implements SeriesContract.View, SerieListener {
    // ── Detail overlay views ──────────────────────────────────────────────────
    public ImageView   serieOverlayImage;
    /**
     * Overlay views fill in when showSeriesDetail resets them and starts a SerieDetailsLoader with
     * the overlay flag set to true.
     */
    public ProgressBar detailLoading;
    public TextView    detailNameText,  detailDateText, detailRateText,
            detailDirectorText, detailOnmText, detailActorsText, detailDescText;
    public RatingBar detailStars;
    public LinearLayout detailGenreBadges;
    public LinearLayout detailDateRateLayout, detailDateLayout,
            detailRateLayout, detailGenreLayout, detailDirectorLayout,
            detailOnmLayout, detailActorsLayout;
    public Button addToFavButton;
    public Button resumeEpisodeButton;
    // Player
    public SurfaceView videoSurface;
    public FrameLayout serieDetailOverlay;

    // Navigation menu (left sidebar)
    public NavigationMenu navigationMenu;
    public TvKeyboardView tvKeyboardView;
    // Search history
    public LinearLayout tvSearchLayout;
    public EditText tvSearchText;
    public Button tvSearchButton;
    public RecyclerView searchHistoryList;
    public TextView emptyHistoryMessage;
    public TextView clearHistoryButton;
    public SearchHistory searchHistory;
    public HistoryAdapter searchHistoryAdapter;

    // Common search manager
    public SearchManager searchController;

    /**
     * Browsing layout; showPlayerView hides it and exitPlayback and onStart show it again.
     */
    public LinearLayout seriesContainer;
    public LinearLayout playerControlsLayout;
    public FrameLayout serieInfoPanel;
    public View volumeBrightnessView;
    public ProgressBar serieDetailsLoading;
    public TextView serieNameText, serieActorsText, serieDateText, serieDirectorText,
            serieRateText, serieOnmText, serieDescText;
    public RatingBar serieStars;

    public LinearLayout serieActorsLayout, serieGenreBadges, serieGenreLayout, serieDateRateLayout, serieDateLayout, serieRateLayout, serieOnmLayout,
    serieDescLayout, serieNameLayout, serieDirectorLayout;
    public ImageView detailImage;

    /**
     * Hidden once onCategoriesReady or showError runs, so a failed or finished category load never
     * leaves the whole screen covered.
     */
    public FrameLayout screenLoadingOverlay; // Overlay covering entire screen
    public RecyclerView categoryList;
    /**
     * Final so the adapter, which is built from this list, and categoryStore.categories keep
     * pointing at the same object, which onCategoriesReady refills with clear and addAll.
     */
    public final ArrayList<SerieCategory> categories = new ArrayList<>();
    /**
     * Replaced by showSeriesDetail with the presenter's lists; selectSeason filters episodes, and
     * playNextEpisode walks it in order.
     */
    public List<Season> seasons = new ArrayList<>();
    public List<Episode> episodes = new ArrayList<>();

    /**
     * Picks which config category ids filter the rows and which search-history key is used;
     * onCreate may replace it from the intent extra.
     */
    public SeriesMenuType menuType = SeriesMenuType.SERIES;
    public SeriesMenuType getMenuType() { return menuType; }

    /**
     * selectedSerie and selectedEpisode are what playSelectedEpisode plays and what exitPlayback
     * and onStop save positions for; selectSeason, showSeriesDetail and playNextEpisode move
     * selectedEpisode.
     */
    public Serie selectedSerie;
    public Episode selectedEpisode;
    public MovieCatalog categoryStore;

    public SerieRemoteSource remoteSource;
    public ExecutorService executor;
    /**
     * Row index in categoryList and item index within that row's inner list, kept in step by
     * onSerieFocus and onSerieClick and read back by focusSelectedSerie.
     */
    public int categoryPosition = 0;
    public int seriePosition = 0;
    public SeriesConfig seriesConfig;

    // ── Presenter ─────────────────────────────────────────────────────────────
    public SeriesPresenter presenter;

    public NavigationListenerHolder navigationHolder;
    /**
     * Holds the play, previous and next buttons, the time labels, the seek bar, the spinner and
     * the two text labels that playSelectedEpisode writes to.
     */
    public PlaybackControls playerControlsView;
    /**
     * Posted by showPlayerControls; it is removed before every repost, so only one pending copy
     * exists at a time.
     */
    public final SeriesFocusRunnable hideControlsRunnable = new SeriesFocusRunnable(this, 0);
    /**
     * Start offset handed to the presenter by playSelectedEpisode; showPlayerView sets it before
     * each play, and a next episode starts at 0.
     */
    public long seekPosition = 0;
    /**
     * Never null: "Auto" or an unknown preference falls back to "16:9" in playSelectedEpisode,
     * which also copies it into keyHandler.
     */
    public String aspectRatio = "16:9";

    public SeriesCategoryAdapter categoryAdapter;
    public PlaybackKeyHandler keyHandler;

    public VolumeBrightnessManager volumeBrightnessController;
    public GestureDetector gestureDetector;
    // ── Position restore ──────────────────────────────────────────────────────
    public long   resumePosition = 0;
    /**
     * Episode and offset offered by the resume button; exitPlayback updates them only when the
     * stop position passes the first-minute and last-minute rule.
     */
    public Episode resumeEpisode  = null;
    /**
     * Bound to the main looper, so runnables posted from any thread touch the views on the UI
     * thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onStart and set to null in onStop, so code that runs outside that window must
     * check for null.
     */
    public VideoPlayer player;
    /**
     * True from showPlayerView until exitPlayback.
     */
    public boolean isPlaying = false;
    // At the end of an episode, the next one is played (SeriesPlayerAction)
    public boolean autoPlayNext = true;


    /**
     * Set once per activity instance, so only the first non-empty category that arrives already
     * filled fills the side panel and posts the focus runnable.
     */
    public boolean firstCategoryLoaded = false;

    /**
     * One lightweight Episode copy per episode id, with start_current holding the last position;
     * saveReplayProgress keeps one entry per id, and onStop and saveReplayProgress hand it to the
     * presenter.
     */
    public ArrayList<Episode> replayEpisodes = new ArrayList<>();
    public SeasonAdapter seasonAdapter;
    public EpisodeAdapter episodeAdapter;

    /**
     * Rebuilt with new adapters on every showSeriesDetail call.
     */
    public RecyclerView seasonTabsList, episodeList;
    public View categoryListLayout;
    public NestedScrollView categoryScrollView;
    public Button watchSerieButton;
    /**
     * The serie whose details are currently shown in the side panel; onSerieFocus compares it by
     * reference to skip reloading the same object.
     */
    public Serie detailSerie;
    /**
     * Lets onBackPressed and onKeyDown close the overlay before any other back handling;
     * showSeriesDetail sets it, while hideSeriesDetail and showPlayerView clear it.
     */
    public boolean detailVisible = false;

    /**
     * Ends playback and returns to the serie detail. The replay entry is saved before the player
     * stops, because saveReplayProgress reads the player's current position. For a 40-minute
     * episode (2,400,000 ms) stopped at 2,350,000 ms, the stop falls past dur minus 60,000 =
     * 2,340,000, so neither the position nor the resume fields are updated; if the duration is
     * unknown (0 or less), any stop after the first minute is kept.
     */
    public static void exitPlayback(SeriesPlayerActivity activity) {
        activity.isPlaying = false;
        // This saves the most recent episode's timeline
        activity.saveReplayProgress();
        if (activity.selectedSerie != null && activity.selectedEpisode != null && activity.player != null) {
            long pos = activity.player.getCurrentPosition();
            long dur = activity.player.getDuration();
            // Remember the position unless it is within the first or the last minute
            if (pos > 60_000 && (dur <= 0 || pos < dur - 60_000)) {
                activity.presenter.savePosition(activity.selectedSerie.id, activity.selectedEpisode.id, pos);
                activity.resumeEpisode  = activity.selectedEpisode;
                activity.resumePosition = pos;
            }
        }
        if (activity.player != null) activity.player.stop();

        activity.playerControlsLayout.setVisibility(View.GONE);
        activity.seriesContainer.setVisibility(View.VISIBLE);
        activity.navigationMenu.setVisibility(View.VISIBLE);
        // With the lists still in memory the overlay is rebuilt locally with the possibly new
        // resume episode and position; otherwise the presenter is asked to load the serie again.
        if (activity.seasons != null && activity.episodes != null && activity.selectedSerie != null)
            activity.showSeriesDetail(activity.selectedSerie, activity.seasons, activity.episodes,
                    activity.resumeEpisode, activity.resumePosition);
        else
            activity.presenter.onSerieSelected(activity.selectedSerie);
    }

    /**
     * Plays the episode that follows the selected one in the serie's episode list; after the last
     * one, playback is left for the detail overlay.
     */
    public static void playNextEpisode(SeriesPlayerActivity activity) {
        List<Episode> all = activity.episodes;
        // indexOf gives -1 when selectedEpisode is not in the list, so next becomes 0 and playback
        // exits; with five episodes and the third selected, next is 3 and the fourth plays from
        // position 0, while the fifth yields 5, which is not below size, so playback exits.
        int next = all != null ? all.indexOf(activity.selectedEpisode) + 1 : 0;
        if (next > 0 && next < all.size()) {
            activity.selectedEpisode = all.get(next);
            activity.showPlayerView(0);
        } else {
            exitPlayback(activity);
        }
    }

    /**
     * Maps a 0 to 10 rating string to 0 to 5 stars in half steps: "7.3" gives 3.65, doubled and
     * rounded to 7, then halved to 3.5; "11" gives 5.5 and is clamped to 5; text that fails to
     * parse gives 0.
     */
    public static float parseRating(String sRate) {
        try {
            float rating10 = Float.parseFloat(sRate);
            float rating5  = rating10 / 2f;
            rating5 = Math.round(rating5 * 2) / 2f;
            return Math.max(0f, Math.min(5f, rating5));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * An IllegalStateException raised during key dispatch is logged and the event counted as
     * handled instead of being allowed to crash the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            FirebaseLogger.logError("SeriesPlayerActivity", "Focus error in dispatchKeyEvent", e);
            return true;
        }
    }

    /**
     * Before normal dispatch, a press whose raw screen point lies outside tvSearchText's visible
     * rectangle on screen clears its focus and hides the soft keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the TV search field drops its focus and hides the soft keyboard
        if (event.getAction() == MotionEvent.ACTION_DOWN && tvSearchText != null) {
            Rect rect = new Rect();
            tvSearchText.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                tvSearchText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(tvSearchText.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Fills the episode list for one season with three tries: episodes whose seasonNumber equals
     * the season id, then those equal to position plus one, then every episode. A season with id
     * 4512 at position 0 and episodes numbered by season 1 fails the first try and matches on the
     * second. The first shown episode becomes selectedEpisode; an empty episode list leaves it
     * unchanged.
     */
    public final void selectSeason(Season season, int position) {
        // Filter episodes by seasonId
        List<Episode> seasonEpisodes = new ArrayList<>();
        for (Episode ep : episodes) {
            if (ep.seasonNumber == season.id ) {
                seasonEpisodes.add(ep);
            }
        }
        if (seasonEpisodes.isEmpty()) {
            // Fallback: match by sequential position
            int seasonNum = position + 1;
            for (Episode ep : episodes) {
                if (ep.seasonNumber == seasonNum) seasonEpisodes.add(ep);
            }
        }
        if (seasonEpisodes.isEmpty()) {
            // Last fallback: show all episodes
            seasonEpisodes = new ArrayList<>(episodes);
        }
        episodeAdapter.episodes = seasonEpisodes;
        episodeAdapter.notifyDataSetChanged();

        // Select first episode
        if (!seasonEpisodes.isEmpty()) {
            selectedEpisode = seasonEpisodes.get(0);
        }
    }

    /**
     * Re-focuses the series item at the current serie position.
     */
    public final void focusSelectedSerie() {
        // The category row's view holder is found by position and the inner movies_list searched
        // inside it; when the saved item is not bound, its first visible child gets focus, and
        // when the row itself is not bound, the whole category list does.
        RecyclerView.ViewHolder catHolder = categoryList.findViewHolderForAdapterPosition(categoryPosition);
        if (catHolder != null) {
            RecyclerView serieList = catHolder.itemView.findViewById(R.id.movies_list);
            if (serieList != null) {
                RecyclerView.ViewHolder holder = serieList.findViewHolderForAdapterPosition(seriePosition);
                if (holder != null) {
                    holder.itemView.requestFocus();
                    return;
                }
                View firstChild = serieList.getChildAt(0);
                if (firstChild != null) {
                    firstChild.requestFocus();
                    return;
                }
            }
        }
        categoryList.requestFocus();
    }

    // ── Backdrop ──────────────────────────────────────────────────────────────

    public final void loadBackdrop(Serie serie, ImageView target) {
        String url;
        if (serie.backdropUrl != null && !serie.backdropUrl.isEmpty()) {
            url = serie.backdropUrl.replace("https://", "http://");
        } else if (serie.coverUrl != null && !serie.coverUrl.isEmpty()) {
            url = serie.coverUrl.replace("https://", "http://");
        } else {
            url = Constants.getServerUrl() + "/logo/serie/" + serie.id;
            // Below Android O the logo URL is fetched by PosterLoader on the screen's executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                executor.execute(new PosterLoader(this, url, target));
            } else {
                Glide.with(target)
                        .asBitmap()
                        .load(url)
                        .into(target);
            }
        }
        Glide.with(target)
                .asBitmap()
                .load(url)
                .into(target);
    }

    /**
     * Reverses showSeriesDetail's layout switch and returns focus to the category list so D-pad
     * navigation has a start point.
     */
    @Override
    public void hideSeriesDetail() {
        detailVisible = false;
        serieDetailOverlay.setVisibility(View.GONE);
        categoryListLayout.setVisibility(View.VISIBLE);
        categoryList.requestFocus();
    }

    /**
     * Records the current player position for selectedEpisode in replayEpisodes and persists the
     * whole list through the presenter.
     */
    public final void saveReplayProgress() {
        // 1. Safety Checks
        if (selectedEpisode == null || player == null) return;

        // A zero position is not stored, so a stop before playback begins leaves any earlier entry
        // for the episode untouched.
        long position = player.getCurrentPosition();
        if (position == 0) return;

        // Existing entries are matched by episode id; a match is replaced in place, so an episode
        // appears at most once, and a miss is appended at the end.
        boolean updated = false;

        // 2. Loop to update existing episode
        if (replayEpisodes != null) {
            for (int i = 0; i < replayEpisodes.size(); i++) {
                Episode saved = replayEpisodes.get(i);

                if (saved.id == selectedEpisode.id) {
                    // We create a copy of selectedEpisode and just set the position
                    Episode copy = new Episode();
                    copy.id = selectedEpisode.id;
                    copy.name = selectedEpisode.name;
                    copy.seasonNumber = selectedEpisode.seasonNumber;
                    copy.episodeNumber = selectedEpisode.episodeNumber;

                    // ONLY updating the position
                    copy.start_current = position;

                    // The stored copy carries only id, name, season and episode numbers and
                    // start_current, not the other Episode fields.
                    replayEpisodes.set(i, copy);
                    updated = true;
                    break;
                }
            }
        }

        // 3. Create new entry if it doesn't exist in the list
        if (!updated) {
            // onReplaySeriesLoaded may not have run yet, so the list is created here when it is
            // null.
            if (replayEpisodes == null) replayEpisodes = new ArrayList<>();

            Episode copy = new Episode();
            copy.id = selectedEpisode.id;
            copy.name = selectedEpisode.name;
            copy.seasonNumber = selectedEpisode.seasonNumber;
            copy.episodeNumber = selectedEpisode.episodeNumber;

            copy.start_current = position;

            replayEpisodes.add(copy);
        }

        // 4. Save to storage
        presenter.saveReplayEpisodes(replayEpisodes);
    }

    // ── Genre badges ──────────────────────────────────────────────────────────

    public final void showGenreBadges(LinearLayout container, String genresRaw) {
        // Old badges are removed first, so a null or blank string leaves the container empty
        // rather than showing the previous serie's genres.
        container.removeAllViews();
        if (genresRaw == null || genresRaw.trim().isEmpty()) return;

        // Sizes are given in dp and converted to pixels; at density 2.0, padH is 16 px, padV is 6
        // px and the right margin is 12 px, while the 2 px top and bottom margins are raw pixels.
        float density = getResources().getDisplayMetrics().density;
        int padH = Math.round(8 * density);
        int padV = Math.round(3 * density);
        int margin = Math.round(6 * density);

        // Splits on an ASCII comma or the Arabic comma U+060C, so "Drama، Action, " gives the
        // badges "Drama" and "Action" and the blank piece is skipped.
        String[] genres = genresRaw.split(",|\u060c");
        for (String genre : genres) {
            genre = genre.trim();
            if (genre.isEmpty()) continue;

            TextView badge = new TextView(this);
            badge.setText(genre);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(11f);
            badge.setPadding(padH, padV, padH, padV);
            badge.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_genre_badge));

            // WRAP_CONTENT so each badge is sized to its text
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 2, margin, 2);
            badge.setLayoutParams(params);

            container.addView(badge);
        }
    }

    /**
     * Fills the side info panel for a focused serie. It returns early once the activity is
     * finishing or destroyed, since executor callbacks can arrive late. Each field is blanked
     * before the name is set, so details from the previously focused serie never stay beside the
     * new name while the loader runs.
     */
    public final void loadSerieDetail(Serie serie) {
        if (isFinishing() || isDestroyed()) return;
        detailSerie = serie;

        serieInfoPanel.setVisibility(View.VISIBLE);
        serieGenreBadges.removeAllViews();
        serieActorsText.setText("");
        serieDateText.setText("");
        serieDirectorText.setText("");
        serieNameText.setText("");
        serieDescText.setText("");
        serieStars.setRating(0f);
        serieRateText.setText("");
        serieOnmText.setText("");
        Glide.with(detailImage).load("").into(detailImage);

        serieNameText.setText(serie.name);
        // Load full detail info
        runOnUiThread(new ViewVisibilityTask(0, this, false));
        // Same loader as showSeriesDetail but with the flag false, which pairs with the serie*
        // panel views reset above rather than the detail* overlay views.
        executor.execute(new SerieDetailsLoader(serie.id, this, false));
    }

    /**
     * Each call restarts the timeout: the pending hide is removed before the repost, so repeated
     * key presses keep the controls visible for a full CONTROLS_HIDE_DELAY after the last one.
     */
    public final void showPlayerControls() {
        playerControlsLayout.setVisibility(View.VISIBLE);
        // Restart the controls timeout
        uiHandler.removeCallbacks(hideControlsRunnable);
        // Visible controls are hidden by hideControlsRunnable after the delay unless another call
        // resets it.
        uiHandler.postDelayed(hideControlsRunnable, PlayerConstants.CONTROLS_HIDE_DELAY);
    }

    /**
     * Switches from browsing to playback and starts selectedEpisode at startPosition; callers must
     * set selectedEpisode first.
     */
    public final void showPlayerView(long startPosition) {
        isPlaying = true;
        detailVisible = false;
        serieDetailOverlay.setVisibility(View.GONE);
        seriesContainer.setVisibility(View.GONE);
        if (videoSurface != null) videoSurface.setVisibility(View.VISIBLE);
        // Both fields get the same start, so a later exit that fails the minute rule still leaves
        // resumePosition at where this play began.
        seekPosition = startPosition;
        resumePosition = startPosition;
        showPlayerControls();
        playSelectedEpisode();
    }

    // ── Play ──────────────────────────────────────────────────────────────────
    public final void playSelectedEpisode() {
        // The old stream is stopped before the null check, so a call with nothing selected still
        // ends current playback.
        if (player != null) player.stop();
        if (selectedEpisode == null || selectedSerie == null) return;
        playerControlsView.infoText.setText(selectedSerie.name + " - " + selectedEpisode.name);

        // The saved preference maps to a value and a label: "4:3" gives aspectRatio "4:3" and the
        // label "Standard 4:3", while "Auto" or any unknown value keeps the label "Auto" but sets
        // aspectRatio to "16:9".
        String aspectRaw = PreferencesManager.get().getString("aspect", "Auto");
        String[] aspectData;
        switch (aspectRaw) {
            case "16:9":
                aspectData = new String[]{"16:9", "Full Screen 16:9"};
                break;
            case "4:3":
                aspectData = new String[]{"4:3", "Standard 4:3"};
                break;
            case "21:9":
                aspectData = new String[]{"21:9", "CinemaScope 21:9"};
                break;
            case "Auto":
            default:
                aspectData = new String[]{null, "Auto"};
                break;
        }
        // Apply aspect ratio
        aspectRatio = aspectData[0] != null ? aspectData[0] : "16:9";
        // Update UI label
        playerControlsView.subtitleText.setText(aspectData[1]);

        // Also pass the aspect ratio to the key handler
        if (keyHandler != null) {
            // Written each time playback starts, since keyHandler is rebuilt in onStart and would
            // otherwise hold its own value.
            keyHandler.aspectRatio = aspectRatio;
        }
        playerControlsView.reset();

        // The presenter resolves the episode's stream; startPlayback is the view callback that
        // receives a URI, an episode and a start position.
        presenter.onPlayEpisode(selectedEpisode, seekPosition);
    }

    /**
     * Back first closes the detail overlay; otherwise a yes/no dialog asks before exiting, and No,
     * having no listener, only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        if (detailVisible) {
            hideSeriesDetail();
            return;
        }
        Resources resources = getResources();
        new AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.exit_app_title))
                .setMessage(resources.getString(R.string.exit_app_message))
                .setPositiveButton(resources.getString(R.string.yes), new SeriesDialogClickListener(this, 0))
                .setNegativeButton(resources.getString(R.string.no), null)
                .show();
    }

    /**
     * Builds the category rows once categories arrive. The list is first filtered by the config
     * ids for the current menu type, then copied into the shared categories list, and a new
     * adapter with a left-slide layout animation is installed. Rows that came back empty start
     * their own loads, while filled rows are pushed into the adapter directly.
     */
    @Override
    public void onCategoriesReady(List<SerieCategory> loadedCategories) {
        if (isFinishing() || isDestroyed()) return;

        if (screenLoadingOverlay != null) {
            screenLoadingOverlay.setVisibility(View.GONE);
        }

        // Filtering only applies when the config has been fetched; before that every loaded
        // category is shown.
        if (seriesConfig != null) {
            List<Integer> ids;
            // Ordinal 1 uses arabicCategoryIds, ordinal 2 uses animeCategoryIds and every other
            // ordinal uses frEnCategoryIds.
            int ordinal = menuType.ordinal();
            if (ordinal == 1) {
                ids = seriesConfig.arabicCategoryIds;
            } else if (ordinal == 2) {
                ids = seriesConfig.animeCategoryIds;
            } else {
                ids = seriesConfig.frEnCategoryIds;
            }

            // With ids [3, 7] and loaded ids 3, 5 and 7, rows 3 and 7 remain; with ids [9],
            // nothing matches and all three are kept, so a stale config never empties the screen.
            if (ids != null && !ids.isEmpty()) {
                List<SerieCategory> filtered = new ArrayList<>();
                for (SerieCategory cat : loadedCategories) {
                    if (ids.contains(cat.id)) filtered.add(cat);
                }
                if (!filtered.isEmpty()) loadedCategories = filtered;
            }
        }

        // Cleared and refilled rather than reassigned, because the field is final and shared by
        // reference.
        categories.clear();
        categories.addAll(loadedCategories);

        categoryAdapter = new SeriesCategoryAdapter(categories, this, remoteSource);
        categoryAdapter.selectionListener = new SeriesFocusRunnable(this, 2);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The animation is looked up by resource name at run time instead of through the generated
        // R constant.
        int resId = getResources().getIdentifier("layout_animation_from_left", "anim", getPackageName());
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, resId);
        categoryList.setLayoutAnimation(controller);
        categoryAdapter.notifyDataSetChanged();

        // onSerieClick and onSerieFocus map a category id to a row index through this list, so it
        // must be the adapter's own list, which drops rows that turn out empty.
        categoryStore.categories = categories;

        // Loops over loadedCategories, which holds the same elements that were just copied into
        // categories.
        for (SerieCategory category : loadedCategories) {
            // An empty row is filled from the network by SerieLoader, which reports back through
            // the ListBinding built for this category.
            if (category.series.isEmpty()) {
                // Pass callback to automatically update the list when data arrives from network
                SerieLoader.loadSeries(
                        category.id,
                        loadedCategories,
                        remoteSource,
                        new ListBinding(this, category, 22, false)
                );
            } else {
                if (categoryAdapter != null) {
                    categoryAdapter.updateSeries(category.id, category.series);
                }

                // Only the first filled row found sets the side panel to its first serie; the
                // focus runnable is posted to watchSerieButton so it runs after that view's
                // pending layout pass.
                if (!firstCategoryLoaded && !category.series.isEmpty()) {
                    firstCategoryLoaded = true;
                    loadSerieDetail(category.series.get(0));
                    watchSerieButton.post(new SeriesFocusRunnable(this, 4));
                }
            }
        }
    }

    /**
     * Sets up the screen in a fixed order. The menu type is read first, because the search-history
     * key depends on it. The presenter is attached before any view callback can fire, and views
     * are bound before the listener objects that capture them are built. The series config fetch
     * is started last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky full-screen mode with hidden navigation; onWindowFocusChanged applies
        // the same flags again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.player_series);

        // An unknown name in the extra is logged and falls back to SERIES; a missing extra keeps
        // the field's SERIES default.
        String menuTypeExtra = getIntent().getStringExtra("series_menu_type");
        if (menuTypeExtra != null) {
            try {
                menuType = SeriesMenuType.valueOf(menuTypeExtra);
            } catch (IllegalArgumentException e) {
                menuType = SeriesMenuType.SERIES;
                FirebaseLogger.logError("SeriesPlayerActivity", "Invalid SeriesMenuType: " + menuTypeExtra, e);
            }
        }
        FirebaseLogger.logEvent(this, "series_screen_opened", "menu_type", menuType.name());

        categoryStore = new MovieCatalog(3);
        remoteSource = ServiceLocator.get().getSerieRemoteSource();
        // Shared background pool for detail and poster loads; onDestroy shuts it down.
        executor = Executors.newFixedThreadPool(PlayerConstants.THREAD_POOL_SIZE);
        presenter = new SeriesPresenter(ServiceLocator.get().getLoadSeriesUseCase(),
                ServiceLocator.get().getAuthRepository(), PreferencesManager.get());
        presenter.attachView(this);

        seriesContainer = findViewById(R.id.series_container);
        playerControlsLayout = findViewById(R.id.player_controls);
        serieInfoPanel = findViewById(R.id.serie_infos);
        volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
        serieDetailsLoading = findViewById(R.id.serie_details_loading);
        serieNameText = findViewById(R.id.serie_name);
        serieDescText = findViewById(R.id.serie_desc);
        serieActorsText = findViewById(R.id.serie_actors);
        serieGenreBadges = findViewById(R.id.serie_genre_badges);
        serieDirectorText = findViewById(R.id.serie_director);
        serieDateText = findViewById(R.id.serie_date);
        serieRateText = findViewById(R.id.serie_rate);
        serieStars = findViewById(R.id.serie_stars);
        serieOnmText = findViewById(R.id.serie_onm);
        detailImage = findViewById(R.id.detail_image);
        serieNameLayout = findViewById(R.id.serie_name_layout);
        serieDescLayout = findViewById(R.id.serie_desc_layout);
        serieActorsLayout = findViewById(R.id.serie_actors_layout);
        serieGenreLayout = findViewById(R.id.serie_genre_layout);
        serieDirectorLayout = findViewById(R.id.serie_director_layout);
        serieDateRateLayout = findViewById(R.id.serie_date_rate_layout);
        serieDateLayout = findViewById(R.id.serie_date_layout);
        serieRateLayout = findViewById(R.id.serie_rate_layout);
        serieOnmLayout = findViewById(R.id.serie_onm_layout);
        categoryList = findViewById(R.id.category_list);
        RecyclerViewHelper.configure(categoryList);
        navigationMenu = findViewById(R.id.navigation_menu);
        navigationMenu.resetTints(this);
        tvKeyboardView = findViewById(R.id.tv_keyboard_view);
        tvSearchLayout = findViewById(R.id.tv_search_layout);
        tvSearchText = findViewById(R.id.tv_search_text);
        tvSearchButton = findViewById(R.id.btn_tv_search);
        searchHistoryList = findViewById(R.id.search_history_list);
        emptyHistoryMessage = findViewById(R.id.empty_history_message);
        clearHistoryButton = findViewById(R.id.btn_clear_history);
        videoSurface = findViewById(R.id.sfVideoPlayer);
        serieDetailOverlay = findViewById(R.id.serie_detail_overlay);
        detailNameText = findViewById(R.id.detail_name);
        detailDateText = findViewById(R.id.detail_date);
        detailRateText = findViewById(R.id.detail_rate);
        detailStars = findViewById(R.id.detail_stars);
        detailGenreBadges = findViewById(R.id.detail_genre_badges);
        detailDirectorText = findViewById(R.id.detail_director);
        detailOnmText = findViewById(R.id.detail_onm);
        detailActorsText = findViewById(R.id.detail_actors);
        detailDescText = findViewById(R.id.detail_desc);
        detailDateRateLayout = findViewById(R.id.detail_date_rate_layout);
        detailDateLayout = findViewById(R.id.detail_date_layout);
        detailRateLayout = findViewById(R.id.detail_rate_layout);
        detailGenreLayout = findViewById(R.id.detail_genre_layout);
        detailDirectorLayout = findViewById(R.id.detail_director_layout);
        detailOnmLayout = findViewById(R.id.detail_onm_layout);
        detailActorsLayout = findViewById(R.id.detail_actors_layout);
        serieOverlayImage = findViewById(R.id.serie_overlay_image);
        detailLoading = findViewById(R.id.detail_loading);
        addToFavButton = findViewById(R.id.btn_add_to_fav);
        // Builds a favorite from selectedSerie's id and name only and hands it to the favorites
        // use case; selectedSerie is the serie last passed to onSerieClick.
        addToFavButton.setOnClickListener(v -> {
            SeriesFav fav = new SeriesFav();
            fav.serie_id = selectedSerie.id;
            fav.serie_title = selectedSerie.name;
            ServiceLocator.get().getManageFavoritesUseCase().addSeriesFavorite(fav);
        });
        resumeEpisodeButton = findViewById(R.id.btn_resume_episode);
        seasonTabsList = findViewById(R.id.season_tabs);
        RecyclerViewHelper.configure(seasonTabsList);
        episodeList = findViewById(R.id.episode_list);
        RecyclerViewHelper.configure(episodeList);
        categoryListLayout = findViewById(R.id.category_list_layout);
        screenLoadingOverlay = findViewById(R.id.screen_loading_overlay);
        categoryScrollView = findViewById(R.id.category_scroll_view);
        watchSerieButton = findViewById(R.id.btn_watch_serie);
        watchSerieButton.setOnClickListener(new SeriesPlayerClickListener(this, 1));
        playerControlsLayout.setVisibility(View.GONE);

        // Shared holder; the SeriesResultCallback stored into it further down replaces any
        // listener set earlier.
        navigationHolder = NavigationListenerHolder.getInstance();
        playerControlsView = new PlaybackControls(
                findViewById(R.id.btnPlay),
                findViewById(R.id.btnPrev),
                findViewById(R.id.btnNext),
                findViewById(R.id.tvVideoCurrent),
                findViewById(R.id.tvVideoDuration),
                findViewById(R.id.sbPlayerProgress),
                findViewById(R.id.pbLoading),
                findViewById(R.id.controls_movie_name),
                findViewById(R.id.txt_aspect_ratio));
        volumeBrightnessController = new VolumeBrightnessManager(this, getWindow().getAttributes(),
                findViewById(R.id.operation_bg),
                findViewById(R.id.operation_percent),
                findViewById(R.id.operation_full));

        // Each menu type keeps its own search history
        int ordinal = menuType.ordinal();
        // Ordinal 1 maps to "search_history_series_ar", ordinal 2 to "search_history_anime", and
        // any other ordinal to "search_history_series", so each menu keeps its own search list.
        String historyKey = ordinal != 1
                ? ordinal != 2 ? "search_history_series" : "search_history_anime"
                : "search_history_series_ar";
        searchHistory = new SearchHistory(this, historyKey);

        View searchMenu = findViewById(R.id.search_menu);
        searchController = new SearchManager(this,
                findViewById(R.id.search_toolbar),
                findViewById(R.id.search_button),
                searchMenu,
                findViewById(R.id.search_clear_button),
                findViewById(R.id.search_text),
                tvSearchText, tvKeyboardView, tvSearchLayout,
                findViewById(R.id.tv_search_clear_button),
                new SeriesPlayerCallbacks(this));
        searchMenu.setOnClickListener(new SeriesPlayerClickListener(this, 3));

        // Touches on the player controls reach this detector through GestureTouchListener, and
        // other touches reach it through onTouchEvent; the volume and brightness manager gets the
        // gesture callbacks.
        gestureDetector = new GestureDetector(this,
                new GestureListener(this, new SeriesPlayerCallbacks(this), volumeBrightnessController));
        playerControlsLayout.setOnTouchListener(new GestureTouchListener(this, 2));
        findViewById(R.id.btnPlay).setOnClickListener(new SeriesPlayerClickListener(this, 5));
        findViewById(R.id.btnPrev).setOnClickListener(new SeriesPlayerClickListener(this, 6));
        findViewById(R.id.btnNext).setOnClickListener(new SeriesPlayerClickListener(this, 7));
        ((SeekBar) findViewById(R.id.sbPlayerProgress)).setOnSeekBarChangeListener(new PlayerSeekBarListener(this, 1));
        seriesContainer.setOnClickListener(new SeriesPlayerClickListener(this, 2));
        // Several components take a fresh SeriesPlayerCallbacks or SeriesResultCallback instance;
        // each wraps this activity, so they all act on the same shared fields.
        navigationHolder.navigationListener = new SeriesResultCallback(this);
        tvKeyboardView.exitListener = new SeriesPlayerCallbacks(this);
        tvSearchButton.setOnClickListener(new SeriesPlayerClickListener(this, 4));
        tvSearchButton.setOnKeyListener(new SeriesKeyListener(this, 1));
        tvSearchText.setOnKeyListener(new SeriesKeyListener(this, 2));

        searchHistoryAdapter = new HistoryAdapter(new SeriesPlayerCallbacks(this));
        searchHistoryList.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryList.setAdapter(searchHistoryAdapter);
        clearHistoryButton.setOnClickListener(new SeriesPlayerClickListener(this, 0));
        clearHistoryButton.setOnKeyListener(new SeriesKeyListener(this, 0));
        refreshSearchHistory();

        // Fetches the series config, whose category ids onCategoriesReady uses for filtering once
        // it has arrived.
        ServiceLocator.get().getFetchSeriesConfigUseCase().execute(new SeriesResultCallback(this));
    }

    /**
     * Detaches the presenter and stops the executor from taking new tasks; tasks already queued
     * may still run, which is why the view callbacks check isFinishing and isDestroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
        if (executor != null) executor.shutdown();
    }

    // ── Player keys ───────────────────────────────────────────────────────────

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK closes the detail overlay, MENU focuses the navigation menu
        if (detailVisible && keyCode == KeyEvent.KEYCODE_BACK) {
            // Overlay back is handled before MENU and before the playback key handler, so it never
            // reaches the player.
            hideSeriesDetail();
            return true;
        }
        // MENU is consumed even when the navigation menu is null.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (navigationMenu != null) navigationMenu.requestFocus();
            return true;
        }

        // Remaining keys go to the playback handler first; only keys it declines reach the default
        // handling.
        if (keyHandler != null && keyHandler.handleKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When D-pad focus reaches the left edge of the list, focus jumps to the search field if
     * search is open, else to a visible navigation menu.
     */
    @Override
    public void onLeftEdgeReached() {
        if (tvSearchLayout.getVisibility() == View.VISIBLE) {
            searchController.focusSearchField();
            return;
        }
        if (navigationMenu != null && navigationMenu.getVisibility() == View.VISIBLE) {
            navigationMenu.requestFocus();
        }
    }

    /**
     * Paired with onResume: the presenter holds this view only while the activity is in the
     * foreground.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (presenter != null) presenter.detachView();
    }

    /**
     * The stored list is adopted only while the in-memory list is empty, so entries recorded
     * earlier in this session are not replaced by an older stored copy; a null result becomes an
     * empty list.
     */
    @Override
    public void onReplaySeriesLoaded(List<Episode> replay) {
        if (replayEpisodes == null || replayEpisodes.isEmpty()) {
            replayEpisodes = replay != null ? new ArrayList<>(replay) : new ArrayList<>();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (presenter != null) presenter.attachView(this);
    }

    /**
     * Closes search, remembers the serie and asks the presenter for its seasons and episodes.
     */
    @Override
    public void onSerieClick(Serie serie) {
        if (serie == null) return;
        // Close search overlay so the serie detail panel becomes visible
        searchController.hideSearch();
        selectedSerie = serie;


        // Maps the serie's categoryId to its row index in categoryStore.categories; an id that is
        // not found leaves the index at 0.
        categoryPosition = 0;
        for (int i = 0; i < categoryStore.categories.size(); i++) {
            SerieCategory category = (SerieCategory) categoryStore.categories.get(i);
            if (category.id == serie.categoryId) { categoryPosition = i; break; }
        }
        presenter.onSerieSelected(serie);
    }

    /**
     * Keeps categoryPosition and seriePosition in step with focus, so focusSelectedSerie can restore
     * focus later. A serie whose category is not found leaves both positions unchanged.
     */
    @Override public void onSerieFocus(Serie serie) {
        // A null serie changes neither the positions nor the side panel.
        if (serie == null) return;

        // 1. Find the category position
        int catPos = -1;
        // Looks up the category's row index by id in categoryStore.categories, which
        // onCategoriesReady points at the adapter's list.
        for (int i = 0; i < categoryStore.categories.size(); i++) {
            if (((SerieCategory) categoryStore.categories.get(i)).id == serie.categoryId) {
                catPos = i;
                break;
            }
        }

        // 2. Move the selection to the new category row
        SeriesCategoryAdapter adapter = categoryAdapter;

        // The selection is moved only when the category row changes, so moving between items in
        // one row touches no other row.
        if (adapter != null && catPos >= 0) {
            if (catPos != categoryPosition) {
                // Clear the selection of the previously selected row
                int oldPos = adapter.selectedCategoryId;
                // The previous row's inner adapter loses its highlight through notifyItemChanged
                // on the old item; if that row is not bound, the step is skipped.
                if (oldPos != -1 && oldPos != catPos) {
                    RecyclerView recyclerView = adapter.recyclerView;
                    if (recyclerView != null) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(oldPos);
                        if (holder instanceof CategoryViewHolder) {
                            ContentListAdapter movieAdapter = ((CategoryViewHolder) holder).movieAdapter;
                            int selected = movieAdapter.selectedPosition;
                            if (selected != -1) {
                                movieAdapter.selectedPosition = -1;
                                movieAdapter.notifyItemChanged(selected);
                            }
                        }
                    }
                }
                // Update selected position
                adapter.selectedCategoryId = catPos;
            }
        }

        // 3. Find the serie position within its category
        if (catPos >= 0) {
            // Index lookup within the row uses the adapter's copy of the category; a serie whose
            // id is not in it keeps the old seriePosition.
            this.categoryPosition = catPos;

            // Safe retrieval of the category
            SerieCategory cat = (adapter != null && adapter.categories != null && catPos >= 0 && catPos < adapter.categories.size())
                    ? (SerieCategory) adapter.categories.get(catPos)
                    : null;

            if (cat != null) {
                List<Serie> seriesList = cat.series;
                if (seriesList != null) {
                    for (int i = 0; i < seriesList.size(); i++) {
                        if (seriesList.get(i).id == serie.id) {
                            this.seriePosition = i;
                            break;
                        }
                    }
                }
            }
        }

        // The side info panel and the Watch button follow the focused serie.
        if (serie != detailSerie) loadSerieDetail(serie);
    }

    /**
     * Loads the replay list, creates the player if onStop released it and wires it to the surface
     * and callbacks. The key handler is rebuilt every time because it holds a reference to the
     * player, which may be new. After 500 ms the browse focus is restored on the main thread
     * through the focus runnable.
     */
    @Override
    public final void onStart() {
        super.onStart();
        presenter.loadReplayEpisodes();
        if (player == null) {
            player = PlayerFactory.create(this, PreferencesManager.get().getPreferredPlayer());
            player.setSurface(videoSurface);
            player.setListener(new SeriesPlayerCallbacks(this));
        }
        keyHandler = new PlaybackKeyHandler(new SeriesPlayerCallbacks(this), player, playerControlsView);
        playerControlsLayout.setVisibility(View.GONE);
        seriesContainer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new SeriesFocusRunnable(this, 6), 500);
    }

    /**
     * Persists the replay list and, under exitPlayback's first-minute and last-minute rule, the
     * current episode position, then hands the player to a background thread for release.
     */
    @Override
    public final void onStop() {
        super.onStop();
        presenter.saveReplayEpisodes(replayEpisodes);
        if (selectedSerie != null && selectedEpisode != null && player != null) {
            long pos = player.getCurrentPosition();
            long dur = player.getDuration();
            if (pos > 60_000 && (dur <= 0 || pos < dur - 60_000)) {
                presenter.savePosition(selectedSerie.id, selectedEpisode.id, pos);
            }
        }
        if (player != null) {
            // Release the player off the main thread
            new Thread(new DispatchTask(player, 8)).start();
            // Cleared at once, so callbacks that check for null stop using the old instance, and
            // the next onStart builds a new one.
            player = null;
        }
    }

    /**
     * Touches not taken by child views reach here; lifting a finger hides the volume and
     * brightness indicator, and the gesture detector's result becomes the return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            volumeBrightnessView.setVisibility(View.INVISIBLE);
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Puts the immersive flags back each time the window regains focus, for example after the exit
     * dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * An empty history shows only the empty-message view and hides the list and the clear button;
     * otherwise the adapter's list is replaced with the loaded entries.
     */
    public final void refreshSearchHistory() {
        List history = searchHistory.load();
        if (history.isEmpty()) {
            searchHistoryList.setVisibility(View.GONE);
            emptyHistoryMessage.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            searchHistoryList.setVisibility(View.VISIBLE);
            emptyHistoryMessage.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            searchHistoryAdapter.history.clear();
            searchHistoryAdapter.history.addAll(history);
            searchHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The loading overlay is hidden before the toast, so a failed load leaves the screen usable.
     */
    @Override
    public void showError(String message) {
        if (isFinishing() || isDestroyed()) return;
        if (screenLoadingOverlay != null) screenLoadingOverlay.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the detail overlay for a serie with its seasons and episodes and the presenter's
     * resume episode and position. Text fields are blanked and the full details load in the
     * background, while the backdrop loads through loadBackdrop. New season and episode adapters
     * are built on each call, the first season is selected, and the resume button and focus are
     * set last.
     */
    @Override
    public void showSeriesDetail(Serie serie,
                          List<Season> seasons,
                          List<Episode> allEpisodes,
                          Episode resumeEpisode,
                          long resumePosition) {

        // Returns when the activity is finishing or destroyed, because the presenter may deliver
        // results after the screen closes.
        if (isFinishing() || isDestroyed()) return;

        detailVisible = true;

        // Store for later use
        this.seasons = seasons;
        // Kept so exitPlayback can rebuild this overlay and playNextEpisode can step through the
        // episodes without asking the presenter again.
        this.episodes = allEpisodes;
        this.resumePosition = resumePosition;
        this.resumeEpisode = resumeEpisode;

        // ── Basic info ────────────────────────────────────────────────────────
        detailNameText.setText(serie.name);
        // Old values are blanked before the background loader fills them, so a slow load never
        // shows the previous serie's details.
        detailDateText.setText("");
        detailRateText.setText("");
        detailGenreBadges.removeAllViews();
        detailDirectorText.setText("");
        detailOnmText.setText("");
        detailActorsText.setText("");
        detailDescText.setText("");
        Glide.with(serieOverlayImage).load("").into(serieOverlayImage);

        // Same pair of tasks as in loadSerieDetail, here with the flag true, which pairs with the
        // detail* overlay views.
        runOnUiThread(new ViewVisibilityTask(0, this, true));
        executor.execute(new SerieDetailsLoader(serie.id, this, true));
        loadBackdrop(serie, serieOverlayImage);

        // ── Init RecyclerViews ────────────────────────────────────────────────
        seasonTabsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Season selections report back through SeriesResultCallback, which is expected to call
        // selectSeason for the chosen tab.
        seasonAdapter = new SeasonAdapter(new SeriesResultCallback(this));
        seasonTabsList.setAdapter(seasonAdapter);
        // A null season list becomes an empty list for the adapter, and the first tab is marked
        // selected.
        seasonAdapter.seasons = seasons != null ? seasons : new ArrayList<Season>();
        seasonAdapter.selectedPosition = 0;
        seasonAdapter.notifyDataSetChanged();

        episodeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        episodeAdapter = new EpisodeAdapter(new SeriesResultCallback(this), serie.coverUrl, remoteSource);
        episodeAdapter.playerHost = new SeriesResultCallback(this);
        episodeList.setAdapter(episodeAdapter);

        // ── Select first season and load its episodes ─────────────────────────
        if (!seasons.isEmpty()) {
            // selectSeason fills the episode list and picks that season's first episode.
            selectSeason(seasons.get(0), 0);
        } else {
            episodeAdapter.episodes = allEpisodes != null ? allEpisodes : new ArrayList<Episode>();
            episodeAdapter.notifyDataSetChanged();
        }
        // Runs after selectSeason, so selectedEpisode ends up as the first episode of the whole
        // list rather than of the first season.
        if (!allEpisodes.isEmpty()) selectedEpisode = allEpisodes.get(0);

        // ── Clear focus before showing overlay to avoid IllegalStateException ──
        View currentFocused = getCurrentFocus();
        // Focus is dropped before the visible set of views changes, which the section comment ties
        // to the IllegalStateException that dispatchKeyEvent also catches.
        if (currentFocused != null) {
            currentFocused.clearFocus();
        }

        // ── Resume button ─────────────────────────────────────────────────────
        if (resumeEpisode != null && resumePosition > 0) {
            // Shown only with both a resume episode and a positive position; with seasonNumber 2
            // and episodeNumber 5, the label is the resume string followed by " S2E5".
            resumeEpisodeButton.setVisibility(View.VISIBLE);
            resumeEpisodeButton.setText(getString(R.string.resume)
                    + " S" + resumeEpisode.seasonNumber
                    + "E" + resumeEpisode.episodeNumber);
            // The click listener captures this call's episode and position, so a later resume
            // change needs another showSeriesDetail call.
            resumeEpisodeButton.setOnClickListener(new EpisodeClickListener(this, resumeEpisode, resumePosition));
        } else {
            resumeEpisodeButton.setVisibility(View.GONE);
        }

        // ── Show overlay ──────────────────────────────────────────────────────
        categoryListLayout.setVisibility(View.GONE);
        // The overlay takes the place of the category list, and the TV search panel is closed so
        // it does not cover the overlay.
        serieDetailOverlay.setVisibility(View.VISIBLE);
        // Hide tvSearchLayout when detail overlay opens
        tvSearchLayout.setVisibility(View.GONE);

        // Focus on season row by default
        seasonTabsList.requestFocus();

    }

    /**
     * Receives the resolved stream and starts it at startPosition on the current player, which
     * onStart must have created.
     */
    @Override
    public void startPlayback(String uri, Episode episode, long startPosition) {
        if (isFinishing() || isDestroyed()) return;
        MediaSource source = new MediaSource(uri);
        source.startPosition = startPosition;
        // The source is copied through the MediaSource constructor before play.
        MediaSource verifiedSource = new MediaSource(source);
        player.play(verifiedSource);

        // SeriesFocusRunnable code 5 runs after the same delay as the control timeout.
        uiHandler.postDelayed(new SeriesFocusRunnable(this, 5), PlayerConstants.CONTROLS_HIDE_DELAY);
    }

    // ── Loading ───────────────────────────────────────────────────────────────

    @Override public void hideLoading() {}

    /**
     * Moving focus off a serie changes nothing; onSerieFocus for the next serie does the updating.
     */
    @Override public void onSerieUnFocus(Serie serie) {
        // no-op
    }

    /**
     * Loading is shown through screenLoadingOverlay and the detail views instead, so both
     * presenter hooks do nothing.
     */
    @Override public void showLoading() {
    }
}
