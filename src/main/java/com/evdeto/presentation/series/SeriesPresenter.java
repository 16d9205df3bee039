/*
 * Drives the series screen. It loads categories once per presenter for a menu type, and keeps
 * replay episodes as JSON under the "replay_series" preference key. A selection chains two
 * asynchronous loads, seasons and then all episodes of the series, and picks the episode to resume
 * from the last saved episode id and its stored position. A play request builds the episode stream
 * URL from the saved session. Each view call checks the view field, so results arriving after
 * detachView are dropped.
 */
package com.evdeto.presentation.series;

import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.UserSession;
import com.evdeto.data.repository.AuthRepository;
import com.evdeto.domain.usecase.LoadSeriesUseCase;
import com.evdeto.utils.Constants;
import com.evdeto.utils.PreferencesManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class SeriesPresenter implements SeriesContract.Presenter {

    private final LoadSeriesUseCase loadSeriesUseCase;
    private final AuthRepository authRepository;
    private final PreferencesManager prefs;
    private SeriesContract.View view;

    /**
     * After the first success, loadCategories returns at once, even when called with a different
     * menuTypeId.
     */
    private boolean categoriesLoaded = false;

    public SeriesPresenter(
            LoadSeriesUseCase loadSeriesUseCase,
            AuthRepository authRepository,
            PreferencesManager prefs) {
        this.loadSeriesUseCase = loadSeriesUseCase;
        this.authRepository    = authRepository;
        this.prefs             = prefs;
    }

    public void attachView(SeriesContract.View view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadCategories(String menuTypeId) {
        if (categoriesLoaded) return;
        if (view != null) view.showLoading();

        loadSeriesUseCase.executeCategories(menuTypeId, result -> {
            // On detach the loading indicator is left shown and the flag stays false, so a later
            // call retries.
            if (view == null) return;
            view.hideLoading();
            if (result.isSuccess()) {
                categoriesLoaded = true;
                view.onCategoriesReady(result.data);
            } else {
                view.showError(result.error);
            }
        });
    }

    @Override
    public void loadReplayEpisodes() {
        String json = prefs.getString("replay_series", null);
        List<Episode> episodes = new ArrayList<>();
        if (json != null) {
            // The full generic type lets Gson build Episode objects rather than maps.
            Type type = TypeToken.getParameterized(ArrayList.class, Episode.class).getType();
            List<Episode> loaded = new Gson().fromJson(json, type);
            // A null result from fromJson keeps the empty list.
            if (loaded != null) episodes = loaded;
        }
        if (view != null) view.onReplaySeriesLoaded(episodes);
    }

    @Override
    public void onSerieSelected(Serie serie) {
        // A null serie starts no loads.
        if (serie == null) return;

        // Charger les saisons, puis les épisodes de toutes les saisons
        loadSeriesUseCase.executeSeasons(serie.id, result -> {
            if (view == null) return;

            // If the seasons fail, the episodes are never requested and no detail is shown.
            if (!result.isSuccess()) {
                view.showError(result.error);
                return;
            }

            // Null season data is treated as no seasons.
            List<Season> seasons = result.data != null ? result.data : new ArrayList<>();

            // Charger tous les épisodes de la série (toutes saisons confondues)
            loadSeriesUseCase.executeEpisodes(serie.id, episodesResult -> {
                // This check runs again because the view may detach between the two loads.
                if (view == null) return;
                // Unlike seasons, a failed episode load shows no error; the detail still opens
                // with an empty list and therefore no resume episode.
                List<Episode> allEpisodes = (episodesResult.isSuccess() && episodesResult.data != null)
                        ? episodesResult.data : new ArrayList<>();

                // Reprendre le bon épisode (celui sauvegardé)
                int lastEpId = prefs.getLastEpisodeId(serie.id);
                Episode resumeEpisode = null;
                // These defaults, null and 0, are what the view receives when nothing qualifies
                // for resuming.
                long resumePositionMs = 0L;

                // A negative last-episode id skips the lookup entirely.
                if (lastEpId >= 0) {
                    long saved = prefs.getEpisodePosition(serie.id, lastEpId);
                    // The bound is excluded: 30000 ms gives no resume, while 30001 ms resumes at
                    // 30001.
                    if (saved > 30000L) {
                        // Chercher l'épisode dans la liste complète
                        for (Episode ep : allEpisodes) {
                            // The first matching id wins. If the saved episode is no longer in the
                            // list, there is no resume even though a position exists.
                            if (ep.id == lastEpId) {
                                resumeEpisode    = ep;
                                resumePositionMs = saved;
                                break;
                            }
                        }
                    }
                }

                view.showSeriesDetail(serie, seasons, allEpisodes, resumeEpisode, resumePositionMs);
            });
        });
    }

    @Override
    public void onPlayEpisode(Episode episode, long resumePositionMs) {
        if (episode == null) return;

        UserSession session = authRepository.getSavedSession();
        // Without a session nothing plays and only the error reaches the view.
        if (session == null) {
            if (view != null) view.showError("Session expired. Please log in again.");
            return;
        }

        // The default server URL is used when the session's server is null or empty, and a missing
        // hash becomes an empty parameter.
        String server = (session.server != null && !session.server.isEmpty())
                ? session.server : Constants.getServerUrl();
        String hash = session.hash != null ? session.hash : "";

        // URL VOD série : /android/serie?action=link&id={episode_id}&hash={hash}
        String streamUrl = server + "/android/serie?action=link&id=" + episode.id + "&hash=" + hash;

        // For episode id 7 the URL ends with "action=link&id=7&hash=" plus the hash. The resume
        // position goes through unfiltered.
        if (view != null) view.startPlayback(streamUrl, episode, resumePositionMs);
    }

    @Override
    public void savePosition(int serieId, int episodeId, long positionMs) {
        // onSerieSelected reads these positions back using the id returned by getLastEpisodeId.
        prefs.saveEpisodePosition(serieId, episodeId, positionMs);
    }

    @Override
    public void clearPosition(int serieId, int episodeId) {
        prefs.clearEpisodePosition(serieId, episodeId);
    }

    @Override
    public void saveReplayEpisodes(List<Episode> episodes) {
        // A null list keeps what is stored, while an empty list is written as "[]" and reloads as
        // empty.
        if (episodes == null) return;
        String json = new Gson().toJson(episodes);
        prefs.putString("replay_series", json);
    }
}
