/*
 * Runs the live TV and radio screen: it finds its views, builds the category, channel, EPG and
 * volume/brightness delegates, wires the shared listener classes, and asks LivePresenter for
 * categories. When onCategoriesReady receives the list, it restores or picks a category and
 * channel in the delegates, then calls triggerPlayback. triggerPlayback hands the selected channel
 * to the presenter, and startPlayback, a LiveContract.View callback, gets the stream URL and logo
 * and plays them. The player exists only between onStart and onStop; onStop saves the selection
 * and position, then releases the player on a separate thread. Remote keys change channel, open
 * the popup or drawer, and seek in percent steps, which are committed on key-up.
 */
package com.evdeto.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.di.ServiceLocator;
import com.evdeto.presentation.base.BaseActivity;
import com.evdeto.presentation.base.BasePresenter;
import com.evdeto.presentation.live.LiveContract;
import com.evdeto.presentation.live.LivePresenter;
import com.evdeto.ui.viewmodels.NavigationMenu;
import com.evdeto.utils.FocusDispatcher;
import com.evdeto.utils.PreferencesManager;
import com.bumptech.glide.Glide;

import gestures.GestureListener;
import app.listeners.ChannelSearchWatcher;
import app.listeners.FocusChangeListener;
import app.listeners.GestureTouchListener;
import app.listeners.LiveKeyListener;
import app.listeners.LivePlayerCallbacks;
import app.listeners.LivePlayerDialogListener;
import app.listeners.LiveSearchClickListener;
import app.listeners.LiveSeekBarListener;
import playback.MediaSource;
import playback.VideoPlayer;
import playback.PlayerFactory;
import app.player.DispatchTask;
import app.ui.search.NavigationListenerHolder;
import app.ui.search.CategoryState;
import app.ui.search.EpgController;
import app.ui.search.ChannelManager;
import app.ui.search.VolumeBrightnessManager;
import app.vlc.CallbackAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements View.OnKeyListener so views can route keys to onKey. onKey sends key-down to
 * onKeyDown and handles a pending seek on key-up.
 */
public class LivePlayerActivity extends BaseActivity
        implements LiveContract.View, View.OnKeyListener {
    private static final String TAG = "LivePlayerActivity";

    // Delegates
    public EpgController epgController;
    public CategoryState categoryController;
    public ChannelManager channelController;
    public VolumeBrightnessManager volumeBrightnessController;

    public View volumeBrightnessOverlay;

    /**
     * Bound to the main looper, so a runnable posted here runs on the UI thread whichever thread
     * posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean isBusy = new AtomicBoolean(false);

    /**
     * Created in onStart from the preferred-player setting and set to null in onStop;
     * triggerPlayback returns at once while it is null.
     */
    public VideoPlayer player;

    // UI Views
    public LinearLayout defaultLayout, defaultRadioLayout, playerControls, popupWindow,
            popChannels, epgBar;
    public FrameLayout searchFrame;
    public Button searchButton;
    public ImageView searchClearButton;
    public SurfaceView videoSurface;
    public ImageView channelIcon, radioIcon;
    public TextView channelName, radioName, packageName, currentTime;
    public TextView epgCurrent, epgCurrentDesc, epgStartCurrent;
    public TextView epgNext, epgNextDesc, epgStartNext;
    public ProgressBar epgProgressBar;
    public SeekBar playerProgress;
    public ProgressBar loadingProgress;
    public EditText searchText;
    public TextView videoCurrent, videoDuration, videoBitrate, videoResolution, categoryName;
    public GridView categoryList;
    public GridView channelList;

    // Media
    public long mediaDuration = 0;
    /**
     * Taken from the player in onStop, or 0 when there is no player, and passed to savePlayerState
     * with both selected positions.
     */
    public long savedPosition = 0;
    /**
     * Set to the player's current position whenever a key shows the controls, offset by plus or
     * minus 1000 during a key seek, and reset to 0 once onKey commits a seek.
     */
    public long lastPlaybackPosition = 0;

    /**
     * Reset to "Auto" on every onStart, before the player is built.
     */
    public String playerMode;

    // Navigation drawer menu
    public NavigationMenu navigationMenu;

    // Gesture
    public GestureDetector gestureDetector;
    /**
     * Set to true by a left or right key-down that moved the seek bar; onKey commits the seek on
     * key-up only while it is true, then clears it, so a release of the same key without a seek
     * does nothing.
     */
    public Boolean isSeeking = false;

    // Estado de categorías y acción de back
    public final ArrayList<LiveCategory> categories = new ArrayList<>();
    /**
     * Read by the final branch of the BACK case in onKeyDown: 0 opens the add-favorites dialog, 2
     * the delete dialog, 3 the move dialog, and any other value goes to onBackPressed.
     */
    public int backAction = 0;

    @Override
    public final int getLayoutResId() {
        return R.layout.player_live;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new LivePresenter(
                ServiceLocator.get().getLoadLiveCategoriesUseCase(),
                ServiceLocator.get().getAuthRepository(),
                PreferencesManager.get());
    }

    // --- Ciclo de vida ---

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((LivePresenter) presenter).attachView(this);

        volumeBrightnessOverlay = findViewById(R.id.operation_volume_brightness);

        searchButton = findViewById(R.id.search_button);
        // Configuración del drawer de navegación
        navigationMenu = findViewById(R.id.navigation_menu);

        navigationMenu.resetTints(this);

        Context drawCtx = navigationMenu.getContext();
        // The animation is found by name at runtime; getIdentifier returns 0 when no anim resource
        // has that name.
        LayoutAnimationController drawerAnim = AnimationUtils.loadLayoutAnimation(
                drawCtx,
                navigationMenu.getResources().getIdentifier(
                        "layout_animation_from_right",
                        "anim",
                        drawCtx.getPackageName()
                )
        );
        navigationMenu.setLayoutAnimation(drawerAnim);
        // The drawer starts hidden; the MENU and BACK keys open it with a from-left animation.
        navigationMenu.setVisibility(View.GONE);

        // Hook the “Search” row of the drawer
        LiveSearchClickListener searchRowListener = new LiveSearchClickListener(this, 2);
        View searchRow = navigationMenu.searchMenu;
        // The drawer's search row may be absent, so its listener is attached only when the row
        // exists.
        if (searchRow != null) {
            searchRow.setFocusable(true);
            navigationMenu.searchMenu.setClickable(true);
            navigationMenu.searchMenu.setOnClickListener(searchRowListener);
        }

        // Callback de éxito
        NavigationListenerHolder.getInstance().navigationListener = new CallbackAdapter(this, 21);

        // --- TextViews y EditText ---
        categoryName = findViewById(R.id.cat_name);
        searchText = findViewById(R.id.search_text);
        searchClearButton = findViewById(R.id.search_clear_button);
        searchFrame = findViewById(R.id.search_frame);

        // --- LinearLayouts ---
        popupWindow = findViewById(R.id.popup_win);
        // The popup starts hidden; DPAD_CENTER or ENTER opens it through showPopupWindow.
        popupWindow.setVisibility(View.GONE);
        popChannels = findViewById(R.id.pop_channels);

        // --- GridViews ---
        categoryList = findViewById(R.id.category_list);
        // Single-choice mode is what lets setItemChecked at the end of onCategoriesReady mark one
        // row per list.
        categoryList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        channelList = findViewById(R.id.channel_list);
        channelList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        popChannels.setVisibility(View.VISIBLE);

        // --- Views de información del reproductor ---
        channelIcon = findViewById(R.id.channel_icon);
        radioIcon = findViewById(R.id.radio_icon);
        channelName = findViewById(R.id.channel_name);
        radioName = findViewById(R.id.radio_name);
        packageName = findViewById(R.id.package_name);
        currentTime = findViewById(R.id.current_time);
        videoResolution = findViewById(R.id.video_resolution);
        videoBitrate = findViewById(R.id.video_bitrate);

        // --- EPG ---
        epgBar = findViewById(R.id.epg_bar);
        epgProgressBar = findViewById(R.id.epg_progressbar);
        epgStartCurrent = findViewById(R.id.epg_start_current);
        epgStartNext = findViewById(R.id.epg_start_next);
        epgCurrent = findViewById(R.id.epg_current);
        epgNext = findViewById(R.id.epg_next);
        epgCurrentDesc = findViewById(R.id.epg_current_dec);
        epgNextDesc = findViewById(R.id.epg_next_dec);

        // --- Controles del reproductor ---
        playerControls = findViewById(R.id.player_controls);
        playerControls.setVisibility(View.GONE);
        videoCurrent = findViewById(R.id.tvVideoCurrent);
        videoDuration = findViewById(R.id.tvVideoDuration);
        playerProgress = findViewById(R.id.sbPlayerProgress);
        loadingProgress = findViewById(R.id.pbLoading);
        // The spinner stays hidden until the presenter calls showLoading.
        loadingProgress.setVisibility(View.GONE);

        // --- Layouts de modo radio/video ---
        defaultLayout = findViewById(R.id.def_lay);
        defaultRadioLayout = findViewById(R.id.def_rad);

        videoSurface = findViewById(R.id.sfVideoPlayer);
        playerControls.setVisibility(View.GONE);

        // Inicialización de controladores de volumen y brillo
        volumeBrightnessController = new VolumeBrightnessManager(
                this,
                getWindow().getAttributes(),
                findViewById(R.id.operation_bg),
                findViewById(R.id.operation_percent),
                findViewById(R.id.operation_full)
        );

        // Gestos táctiles
        gestureDetector = new GestureDetector(
                this,
                new GestureListener(
                        this,
                        new LivePlayerCallbacks(this),
                        volumeBrightnessController
                )
        );

        // Inicialización CategoryController
        categoryController = new CategoryState(this, categoryList);

        // channelController holds channelItems, selectedPosition and selectedChannel, which
        // onCategoriesReady, onKeyDown and triggerPlayback read and write directly instead of
        // going through methods.
        channelController = new ChannelManager(
                this,
                channelList
        );

        // Inicialización EpgController con las vistas EPG
        epgController = new EpgController(
                epgBar,
                currentTime,
                epgCurrent,
                epgCurrentDesc,
                epgStartCurrent,
                epgNext,
                epgNextDesc,
                epgStartNext,
                epgProgressBar
        );


        // Búsqueda: botón
        searchButton.setOnFocusChangeListener(new FocusChangeListener(this, 0));
        // The search button gets focus, click and key listeners; each shared listener class is
        // given this activity and a selector number.
        searchButton.setOnClickListener(new LiveSearchClickListener(this, 0));
        searchButton.setOnKeyListener(new LiveKeyListener(this, 0));

        // Búsqueda: clear
        searchClearButton.setOnKeyListener(new LiveKeyListener(this, 1));
        searchClearButton.setOnClickListener(new LiveSearchClickListener(this, 1));

        // Búsqueda: texto
        searchText.setOnFocusChangeListener(new FocusDispatcher(1));
        searchText.setOnKeyListener(new LiveKeyListener(this, 2));
        // Each edit of the search box goes to ChannelSearchWatcher with this activity.
        searchText.addTextChangedListener(new ChannelSearchWatcher(this));

        // Category list listeners y estado
        categoryController.listener = new LivePlayerCallbacks(this);

        // Channel list listener
        channelController.listener = new LivePlayerCallbacks(this);
        channelList.setOnKeyListener(new LiveKeyListener(this, 3));

        // Seek bar del reproductor
        playerProgress.setOnSeekBarChangeListener(new LiveSeekBarListener(this));
        // Touches on the control bar go to GestureTouchListener, apart from the activity-wide
        // onTouchEvent path.
        playerControls.setOnTouchListener(new GestureTouchListener(this, 0));

        ((LivePresenter) presenter).loadCategories();
    }

    @Override
    public final void onStart() {
        super.onStart();
        playerMode = "Auto";

        // Inicializar el reproductor según la preferencia del usuario
        if (player == null) {
            // The stored preference name selects which VideoPlayer implementation PlayerFactory
            // builds.
            String preferredPlayer = PreferencesManager.get().getPreferredPlayer();
            player = PlayerFactory.create(this, preferredPlayer);
            // Surface and listener are set before prepare, so the player has an output and
            // callbacks before any play call.
            player.setSurface(videoSurface);
            player.setListener(new LivePlayerCallbacks(this));
            player.prepare(true);
            // After a stop the old player was released: play the selected channel again. The saved
            // position is applied once it plays. Before the first load there is no channel yet.
            ((LivePresenter) presenter).attachView(this);
            // restoreSaved is only written to the log inside triggerPlayback; replay depends on
            // whether a channel is already selected.
            triggerPlayback(true);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The position is read before the field is cleared below; with no player the saved
        // position is 0.
        savedPosition = player != null ? player.getCurrentPosition() : 0L;

        ((LivePresenter) presenter).savePlayerState(
                categoryController.selectedPosition, channelController.selectedPosition, savedPosition);

        // The field is cleared first, so anything that runs afterwards sees no player:
        // triggerPlayback returns early and the next onStart builds a fresh one.
        VideoPlayer toRelease = player;
        player = null;
        if (toRelease != null) {
            // The detached player is handed to a DispatchTask on a new thread, so that work runs
            // off the main thread.
            new Thread(new DispatchTask(toRelease, 8)).start();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The callback was built with this activity, so it is dropped here to keep the singleton
        // from holding a destroyed activity. The next screen may already have set its own.
        NavigationListenerHolder singleton = NavigationListenerHolder.getInstance();
        if (singleton.navigationListener instanceof CallbackAdapter && ((CallbackAdapter) singleton.navigationListener).owner == this) singleton.navigationListener = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // --- LiveContract.View ---

    @Override
    public void onCategoriesReady(java.util.List<LiveCategory> cats, int lastCatIndex, int lastChIdx) {
        // Both the activity list and the controller list are cleared before being filled, so a
        // repeated call replaces the categories instead of appending them.
        categories.clear();
        categories.addAll(cats);
        categoryController.categories.clear();
        categoryController.categories.addAll(cats);
        categoryController.adapter.notifyDataSetChanged();

        // Vaciar canales antes de cargar la categoría
        channelController.channelItems.clear();

        // The saved indices are used only when both are in range. For example, with 3 categories,
        // lastCatIndex 2 and lastChIdx 5 while category 2 has 4 channels, the check fails and the
        // fallback below runs.
        if (lastCatIndex >= 0 && lastCatIndex < cats.size()
                && lastChIdx >= 0 && lastChIdx < cats.get(lastCatIndex).channels.size()) {
            categoryController.selectCategory(lastCatIndex);
            channelController.updateChannels(categoryController.selectedCategory.channels);
            Channel selected = null;
            // The index is checked again against channelItems, the list updateChannels just
            // filled; if it is out of range, selectedChannel stays null while selectedPosition
            // still takes the index.
            if (lastChIdx >= 0 && lastChIdx < channelController.channelItems.size()) {
                selected = (Channel) channelController.channelItems.get(lastChIdx);
            }
            channelController.selectedChannel = selected;
            channelController.selectedPosition = lastChIdx;

            // Disparar callback de selección de canal
            if (channelController.listener != null) {
                // The non-null listener check only controls this static logging call; selection
                // state is already set above.
                LivePlayerCallbacks.logChannelSelected(selected, lastChIdx);
            }

            // Moves the grid to the restored row so the list matches selectedPosition.
            channelController.gridView.setSelection(lastChIdx);

        } else if (!cats.isEmpty()) {
            // The fallback picks category index 1, not 0, and only when it has channels; with one
            // category, or an empty category 1, no selection is made here.
            if (cats.size() > 1 && cats.get(1).channels != null && !cats.get(1).channels.isEmpty()) {
                categoryController.selectCategory(1);
                channelController.updateChannels(categoryController.selectedCategory.channels);
                Channel selected = null;
                if (channelController.channelItems.size() > 0) {
                    selected = (Channel) channelController.channelItems.get(0);
                }
                channelController.selectedChannel = selected;
                channelController.selectedPosition = 0;

                if (channelController.listener != null) {
                    LivePlayerCallbacks.logChannelSelected(selected, 0);
                }

                channelController.gridView.setSelection(0);
            }
        }

        // Playback starts only when there are at least two categories. cats is indexed with the
        // controller's current selectedPosition, which must be in range for cats.
        if (cats.size() > 1) {
            List<Channel> channels = cats.get(categoryController.selectedPosition).channels;
            if (channels != null && !channels.isEmpty()) {
                // Playback starts, the control bar is hidden, and the channel grid is scrolled to
                // the selection, selected and focused, then redrawn.
                triggerPlayback(true);
                playerControls.setVisibility(View.GONE);
                channelList.smoothScrollToPositionFromTop(channelController.selectedPosition, 0, 100);
                channelList.setSelection(channelController.selectedPosition);
                channelList.requestFocus();
                channelController.adapter.notifyDataSetChanged();
            }
        }

        // Marks the current rows in both single-choice grids, on every path, including the ones
        // that made no selection.
        categoryList.setItemChecked(categoryController.selectedPosition, true);
        channelList.setItemChecked(channelController.selectedPosition, true);
    }

    @Override
    public void startPlayback(String url, String logoUrl, Channel channel,
                              LiveCategory category, boolean hasEPG) {
        // Titles go to both the video layout and the radio layout views, so either layout shows
        // the current channel.
        categoryName.setText(category.title);
        packageName.setText(category.title);
        channelName.setText(channel.title);
        radioName.setText(channel.title);

        // Progress and time labels are reset before the new stream plays, so values from the
        // previous channel do not stay on screen.
        playerProgress.setProgress(0);
        videoCurrent.setText("00:00");
        videoDuration.setText("00:00");

        // Crear MediaSource
        MediaSource source = new MediaSource(url);
        // The source is marked live, and the player gets a second MediaSource built from it.
        source.live = true;
        MediaSource playSource = new MediaSource(source);
        player.play(playSource);
        // Carga de logo del canal
        Glide.with(this)
                .asBitmap()
                .load(logoUrl)
                .into(channelIcon);

        // The same logo URL is loaded a second time, into the radio layout's icon.
        Glide.with(this)
                .asBitmap()
                .load(logoUrl)
                .into(radioIcon);

        // The EPG bar is shown and refreshed only when the channel has a guide and the controller
        // exists. Otherwise the bar is hidden, so no other channel's guide stays on it.
        if (hasEPG && epgController != null) {
            // infoTime is reset to 0 before the refresh. The DispatchTask is queued on
            // EpgController's handler, while loadEpg is called right away on this thread.
            epgBar.setVisibility(View.VISIBLE);
            channel.infoTime = 0L;
            EpgController.mainHandler.post(new DispatchTask(epgController, 18));
            epgController.loadEpg(channel);
        } else {
            epgBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // Errors are only logged; nothing is shown on screen.
        android.util.Log.e(TAG, "Error: " + message);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the search box's visible rectangle, measured against the raw
        // screen coordinates of the touch, the box loses focus and the soft keyboard is closed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && searchText != null) {
            Rect r = new Rect();
            searchText.getGlobalVisibleRect(r);
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            if (!r.contains(x, y)) {
                searchText.clearFocus();
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after the search
        // box is dismissed.
        return super.dispatchTouchEvent(ev);
    }

    // --- Playback ---
    public final void triggerPlayback(boolean restoreSaved) {
        Log.d(TAG, "triggerPlayback useSel=" + restoreSaved);

        if (player == null) {
            return;
        }
        // Nếu danh sách trống (chưa tải category) hoặc chưa chọn kênh → bỏ qua
        if (channelController.selectedPosition >= channelController.channelItems.size()) {
            return;
        }
        Channel ch = channelController.selectedChannel;
        LiveCategory cat = categoryController.selectedCategory;
        // A category with type 0 is played as radio. savePlayerState is then stored with position
        // 0, not the player position that onStop saves.
        boolean isRadio = (cat.type == 0);
        ((LivePresenter) presenter).onPlayChannel(ch, cat, isRadio);
        ((LivePresenter) presenter).savePlayerState(categoryController.selectedPosition, channelController.selectedPosition, 0);
    }


    // ═══════════════════════════════════════════════════════════
    //  Key events
    // ═══════════════════════════════════════════════════════════
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down is handled fully by onKeyDown, and its result is returned as this listener's
        // result.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(keyCode, event);
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)
                    && mediaDuration > 0 && isSeeking) {
                isSeeking = false;
                int value = playerProgress.getProgress();
                // The seek bar is a percentage of mediaDuration in seconds. For example, progress
                // 25 with mediaDuration 600 gives 150, so seekTo receives 150000 ms. The product
                // is computed as a long before the int cast.
                int jumpTo = (int) (value * mediaDuration / 100);
                player.seekTo(jumpTo * 1000L);
                playerControls.setVisibility(View.VISIBLE);
                lastPlaybackPosition = 0;
            }
        }
        // Every key-up returns false, so onKeyUp also passes it to super.onKeyUp, even after a
        // seek is committed.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up goes through onKey, which commits a seek started by onKeyDown.
        return onKey(null, keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Resources are needed only by the exit confirmation dialog in the BACK case.
        Resources res = getResources();

        switch (keyCode) {
            // INFO toggles the control bar and records the player position only when it opens the
            // bar.
            case KeyEvent.KEYCODE_INFO:
                if (playerControls.getVisibility() == View.VISIBLE) {
                    playerControls.setVisibility(View.GONE);
                } else {
                    playerControls.setVisibility(View.VISIBLE);
                    lastPlaybackPosition = player.getCurrentPosition();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            // Center or Enter opens the channel popup only if it is hidden, and hides the drawer
            // so the two are not shown together; the key is consumed either way.
            case KeyEvent.KEYCODE_ENTER:
                if (popupWindow.getVisibility() != View.VISIBLE) {
                    showPopupWindow();
                    if (navigationMenu.getVisibility() == View.VISIBLE) {
                        navigationMenu.setVisibility(View.GONE);
                    }
                }
                return true;
            // ESC is consumed only when it closes the control bar; otherwise false lets default
            // handling run.
            case KeyEvent.KEYCODE_ESCAPE:
                if (playerControls.getVisibility() == View.VISIBLE) {
                    playerControls.setVisibility(View.GONE);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_MENU:
                // MENU toggles the drawer. Opening it first hides the popup and control bar, then
                // brings the drawer to the front and gives it focus.
                if (navigationMenu.getVisibility() == View.VISIBLE) {
                    navigationMenu.setVisibility(View.GONE);
                } else {
                    if (popupWindow.getVisibility() == View.VISIBLE) {
                        popupWindow.setVisibility(View.GONE);
                    }
                    if (playerControls.getVisibility() == View.VISIBLE) {
                        playerControls.setVisibility(View.GONE);
                    }
                    LayoutAnimationController menuAnim = AnimationUtils.loadLayoutAnimation(this, getResources().getIdentifier("layout_animation_from_left", "anim", getPackageName()));
                    navigationMenu.setLayoutAnimation(menuAnim);
                    navigationMenu.setVisibility(View.VISIBLE);
                    navigationMenu.bringToFront();
                    navigationMenu.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // BACK closes one layer per press, in this order: control bar, popup, then drawer
                // handling. Each branch returns true.
                if (playerControls.getVisibility() == View.VISIBLE) {
                    playerControls.setVisibility(View.GONE);
                    return true;
                } else if (popupWindow.getVisibility() == View.VISIBLE) {
                    popupWindow.setVisibility(View.GONE);
                    return true;
                } else if (navigationMenu != null) {
                    // A visible drawer turns BACK into an exit confirmation. The negative button
                    // has no listener and only dismisses the dialog.
                    if (navigationMenu.getVisibility() == View.VISIBLE) {
                        Log.d(TAG, "Back pressed - delegating to KeyEventHandler");
                        // Diálogo de confirmación de salida
                        if (!isFinishing() && !isDestroyed()) {
                            try {
                                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
                                confirmBuilder.setTitle(res.getString(R.string.exit_app_title));
                                confirmBuilder.setMessage(res.getString(R.string.exit_app_message));
                                confirmBuilder.setPositiveButton(res.getString(R.string.yes),
                                        new LivePlayerDialogListener(this, 0));
                                confirmBuilder.setNegativeButton(res.getString(R.string.no), null);

                                AlertDialog confirmDialog = confirmBuilder.create();
                                confirmDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Drawer not visible, make it visible instead
                        // Cargar y aplicar la animación manualmente
                        LayoutAnimationController drawerAnim = AnimationUtils.loadLayoutAnimation(this, getResources().getIdentifier("layout_animation_from_left", "anim", getPackageName()));
                        // With the drawer hidden, BACK opens it as MENU does and also hides the
                        // control bar.
                        navigationMenu.setLayoutAnimation(drawerAnim);
                        navigationMenu.setVisibility(View.VISIBLE);
                        navigationMenu.bringToFront();
                        navigationMenu.requestFocus();
                        playerControls.setVisibility(View.GONE);
                    }
                    return true;
                }
                // Smart-back: diálogo según backAction
                if (backAction == 0) {
                    showAddFavoritesDialog();
                } else if (backAction == 2) {
                    showDeleteChannelsDialog();
                } else if (backAction == 3) {
                    showMoveChannelsDialog();
                } else {
                    onBackPressed();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // PLAY acts only when the player is not playing: a paused player resumes in place,
                // and any other state replays the selection through triggerPlayback.
                if (!player.isPlaying()) {
                    // A paused player resumes in place. Any other non-playing state restarts
                    // the selected channel through the presenter.
                    if (player.getState() == VideoPlayer.STATE_PAUSED) {
                        player.resume();
                    } else {
                        triggerPlayback(false);
                    }
                    playerControls.setVisibility(View.VISIBLE);
                    lastPlaybackPosition = player.getCurrentPosition();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // PAUSE acts only from the playing state; the key is consumed in every state.
                if (player.getState() == VideoPlayer.STATE_PLAYING) {
                    player.pause();
                    playerControls.setVisibility(View.VISIBLE);
                    lastPlaybackPosition = player.getCurrentPosition();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                // When the drawer or popup is open, false leaves the key to the focused list, so
                // it moves within the list instead of changing channel.
                if (navigationMenu.getVisibility() == View.VISIBLE ||
                        popupWindow.getVisibility() == View.VISIBLE) {
                    return false;
                }
                // At position 0 the key is consumed with no change. Otherwise, for example,
                // position 3 becomes 2 and that channel is selected in the grid and played.
                if (channelController.selectedPosition > 0) {
                    int prevIndex = channelController.selectedPosition - 1;
                    Channel prevChannel = null;
                    if (prevIndex >= 0 && prevIndex < channelController.channelItems.size()) {
                        prevChannel = (Channel) channelController.channelItems.get(prevIndex);
                    }
                    channelController.selectedChannel = prevChannel;
                    channelController.selectedPosition = prevIndex;
                    if (channelController.listener != null) {
                        LivePlayerCallbacks.logChannelSelected(prevChannel, prevIndex);
                    }
                    channelController.gridView.setSelection(prevIndex);
                    triggerPlayback(false);
                    playerControls.setVisibility(View.VISIBLE);
                    lastPlaybackPosition = player.getCurrentPosition();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                // Channel up uses the same overlay rule as channel down: with the drawer or popup
                // open it returns false. For example, with 10 channels, position 8 moves to 9, and
                // at 9 the guard below stops it.
                if (navigationMenu.getVisibility() != View.VISIBLE &&
                        popupWindow.getVisibility() != View.VISIBLE) {
                    // Stops at the last channel. There the key is consumed with no change.
                    if (channelController.selectedPosition >= channelController.channelItems.size() - 1) {
                        return true;
                    }
                    int nextIndex = channelController.selectedPosition + 1;
                    Channel nextChannel = null;
                    if (nextIndex >= 0 && nextIndex < channelController.channelItems.size()) {
                        nextChannel = (Channel) channelController.channelItems.get(nextIndex);
                    }
                    channelController.selectedChannel = nextChannel;
                    channelController.selectedPosition = nextIndex;
                    if (channelController.listener != null) {
                        LivePlayerCallbacks.logChannelSelected(nextChannel, nextIndex);
                    }
                    channelController.gridView.setSelection(nextIndex);
                    if (channelController.selectedPosition < channelController.channelItems.size()) {
                        triggerPlayback(false);
                        playerControls.setVisibility(View.VISIBLE);
                        lastPlaybackPosition = player.getCurrentPosition();
                    }
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // PLAY_PAUSE pauses a playing player, resumes a paused one, and otherwise replays
                // the selection. The control bar is shown in every case.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    if (player.getState() == VideoPlayer.STATE_PAUSED) {
                        player.resume();
                    } else {
                        triggerPlayback(false);
                    }
                }
                playerControls.setVisibility(View.VISIBLE);
                lastPlaybackPosition = player.getCurrentPosition();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // A seek step needs a playing, seekable stream with a known duration. Each
                // key-down moves the bar one percent, and the label shows the time it points at
                // without seeking yet.
                if (player.isPlaying() && player.isSeekable()
                        && mediaDuration > 0) {
                    isSeeking = true;
                    playerControls.setVisibility(View.VISIBLE);
                    lastPlaybackPosition = player.getCurrentPosition() + 1000;

                    int progress = playerProgress.getProgress() + 1;
                    playerProgress.setProgress(progress);
                    long posSec = mediaDuration * playerProgress.getProgress() / 100L;

                    // Times of an hour or more use h:mm:ss. For example, mediaDuration 5400 at
                    // progress 80 gives 4320 s, shown as "1:12:00", while progress 40 gives 2160
                    // s, shown as "36:00".
                    if (posSec >= 3600L) {
                        long h = posSec / 3600L;
                        long m = (posSec % 3600L) / 60L;
                        long s = posSec % 60L;
                        videoCurrent.setText(String.format("%d:%02d:%02d", h, m, s));
                    } else {
                        long m = posSec / 60L;
                        long s = posSec % 60L;
                        videoCurrent.setText(String.format("%02d:%02d", m, s));
                    }
                }
                return false;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // STOP is passed to the player only while it plays; the key is consumed either
                // way.
                if (player.isPlaying()) {
                    player.stop();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (player.isPlaying() && player.isSeekable()
                        && mediaDuration > 0) {
                    isSeeking = true;
                    playerControls.setVisibility(View.VISIBLE);
                    lastPlaybackPosition = player.getCurrentPosition() - 1000;

                    // The step goes one percent back; SeekBar keeps its progress within its range,
                    // so stepping at 0 stays at 0, and the label is computed from the value the
                    // bar actually holds.
                    int progress = playerProgress.getProgress() - 1;
                    playerProgress.setProgress(progress);
                    long posSec = mediaDuration * playerProgress.getProgress() / 100L;

                    if (posSec >= 3600L) {
                        long h = posSec / 3600L;
                        long m = (posSec % 3600L) / 60L;
                        long s = posSec % 60L;
                        videoCurrent.setText(String.format("%d:%02d:%02d", h, m, s));
                    } else {
                        long m = posSec / 60L;
                        long s = posSec % 60L;
                        videoCurrent.setText(String.format("%02d:%02d", m, s));
                    }
                }
                return true;
            default:
                return false;
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  Back navigation helpers
    // ═══════════════════════════════════════════════════════════
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        // A visible popup is closed and the control bar shown. Otherwise the channels panel is
        // shown and the category list focused. super is never called, so the activity does not
        // finish here.
        if (popupWindow.getVisibility() == View.VISIBLE) {
            playerControls.setVisibility(View.VISIBLE);
            popupWindow.setVisibility(View.GONE);
        } else if (popChannels != null) {
            popChannels.setVisibility(View.VISIBLE);
            if (categoryList != null) {
                categoryList.requestFocus();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On finger lift the volume/brightness overlay is hidden. Every event then goes to the
        // gesture detector, and its result is returned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            volumeBrightnessOverlay.setVisibility(View.INVISIBLE);
        }
        return gestureDetector.onTouchEvent(event);
    }

    public final void showPopupWindow() {
        Log.d(TAG, "setPopupWinVisible called");
        // The control bar is hidden before the popup is shown, so the two never appear together.
        playerControls.setVisibility(View.GONE);
        popupWindow.setVisibility(View.VISIBLE);

        int popAnimId = getResources().getIdentifier("layout_animation_from_left", "anim", getPackageName());
        LayoutAnimationController popAnim = AnimationUtils.loadLayoutAnimation(this, popAnimId);
        popupWindow.setLayoutAnimation(popAnim);

        // The channel grid is scrolled to the current channel, selected and focused, so D-pad
        // input starts on the playing channel.
        channelList.smoothScrollToPositionFromTop(channelController.selectedPosition, 0, 100);
        channelList.setSelection(channelController.selectedPosition);
        channelList.requestFocus();
    }

    public final void showAddFavoritesDialog() {
        // Like the other confirmation dialogs, this is built only while the activity is neither
        // finishing nor destroyed, and any exception while building or showing it is swallowed.
        if (!isFinishing() && !isDestroyed()) {
            final Resources res = this.getResources();
            try {
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
                confirmBuilder.setTitle(res.getString(R.string.add_favorites_title));
                confirmBuilder.setMessage(res.getString(R.string.add_favorites_message));
                // Both buttons use LivePlayerDialogListener with different selector numbers, so
                // the shared listener tells yes from no.
                confirmBuilder.setPositiveButton(res.getString(R.string.yes), new LivePlayerDialogListener(this, 3));
                confirmBuilder.setNegativeButton(res.getString(R.string.no), new LivePlayerDialogListener(this, 4));

                AlertDialog confirmDialog = confirmBuilder.create();
                confirmDialog.show();
            } catch (Exception e) {
            }
        }
    }

    public final void showDeleteChannelsDialog() {
        // Same guarded builder pattern as the favorites dialog, with the delete texts and their
        // own pair of listener selectors.
        if (!isFinishing() && !isDestroyed()) {
            final Resources res = this.getResources();
            try {
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
                confirmBuilder.setTitle(res.getString(R.string.delete_channels_title));
                confirmBuilder.setMessage(res.getString(R.string.delete_channels_message));
                confirmBuilder.setPositiveButton(res.getString(R.string.yes), new LivePlayerDialogListener(this, 1));
                confirmBuilder.setNegativeButton(res.getString(R.string.no), new LivePlayerDialogListener(this, 2));

                AlertDialog confirmDialog = confirmBuilder.create();
                confirmDialog.show();
            } catch (Exception e) {
            }
        }
    }

    public final void showMoveChannelsDialog() {
        // Same guarded builder pattern, with the move texts; the yes and no buttons each have
        // their own listener selector.
        if (!isFinishing() && !isDestroyed()) {
            final Resources res = this.getResources();
            try {
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
                confirmBuilder.setTitle(res.getString(R.string.move_channels_title));
                confirmBuilder.setMessage(res.getString(R.string.move_channels_message));
                confirmBuilder.setPositiveButton(res.getString(R.string.yes), new LivePlayerDialogListener(this, 5));
                confirmBuilder.setNegativeButton(res.getString(R.string.no), new LivePlayerDialogListener(this, 6));

                AlertDialog confirmDialog = confirmBuilder.create();
                confirmDialog.show();
            } catch (Exception e) {
            }
        }
    }

}
