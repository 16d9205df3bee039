/*
 * Drives the live TV screen. It loads categories through the use case and gives them to the view
 * together with the last saved category and channel positions. When a channel is picked, it builds
 * the stream and logo URLs from the saved session. It also writes the player position to
 * preferences. View access is guarded by isViewAttached both before starting work and inside the
 * asynchronous callback.
 */
package com.evdeto.presentation.live;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.data.model.UserSession;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.domain.usecase.LoadLiveCategoriesUseCase;
import com.evdeto.presentation.base.BasePresenter;
import com.evdeto.utils.Constants;
import com.evdeto.utils.PreferencesManager;

import java.util.List;

public class LivePresenter extends BasePresenter<LiveContract.View>
        implements LiveContract.Presenter {

    /**
     * Stored under player_mode so that the saved player state records it came from the live
     * player.
     */
    private static final int MODE_LIVE = 0;

    private final LoadLiveCategoriesUseCase loadLiveCategoriesUseCase;
    private final AuthRepository authRepository;
    private final PreferencesManager prefs;

    public LivePresenter(LoadLiveCategoriesUseCase loadLiveCategoriesUseCase,
                         AuthRepository authRepository,
                         PreferencesManager prefs) {
        this.loadLiveCategoriesUseCase = loadLiveCategoriesUseCase;
        this.authRepository            = authRepository;
        this.prefs                     = prefs;
    }

    @Override
    public void loadCategories() {
        if (!isViewAttached()) return;
        this.getView().showLoading();

        loadLiveCategoriesUseCase.execute(result -> {
            // Checked again because the result can arrive after the activity paused and detached
            // the view; in that case the result is dropped, including the loading hide.
            if (!isViewAttached()) return;
            this.getView().hideLoading();

            if (result.isSuccess()) {
                List<LiveCategory> cats = result.data;
                // These are the keys savePlayerState writes; -1 means no position was saved.
                int savedCatIdx = prefs.getInt("player_cat", -1);
                int savedChnIdx = prefs.getInt("player_chn", -1);
                getView().onCategoriesReady(cats, savedCatIdx, savedChnIdx);
            } else {
                this.getView().showError(result.error);
            }
        });
    }

    @Override
    public void onPlayChannel(Channel chn, LiveCategory cat, boolean hasEPG) {
        if (!isViewAttached()) return;

        UserSession session = authRepository.getSavedSession();
        // A missing session or hash gives an empty hash parameter instead of failing, and a
        // missing or empty server falls back to the configured server URL.
        String hash = (session != null && session.hash != null) ? session.hash : "";
        String base = (session != null && session.server != null && !session.server.isEmpty())
                      ? session.server
                      : Constants.getServerUrl();

        // Example: base B with channel id 42 and hash H gives
        // B/android/live?action=link&id=42&hash=H.
        String streamUrl = base + "/android/live"
                + "?action=link&id=" + chn.id
                + "&hash=" + hash;

        String logoUrl = base + "/logo/chn/" + chn.id;

        getView().startPlayback(streamUrl, logoUrl, chn, cat, hasEPG);
    }

    @Override
    public void savePlayerState(int catIndex, int chnIndex, long timeMs) {
        // No attached-view check here, so the state can still be saved while the screen is being
        // torn down.
        prefs.putInt("player_mode", MODE_LIVE);
        prefs.putInt("player_cat", catIndex);
        prefs.putInt("player_chn", chnIndex);
        prefs.putLong("player_time", timeMs);
    }
}
