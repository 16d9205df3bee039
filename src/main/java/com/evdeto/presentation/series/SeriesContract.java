package com.evdeto.presentation.series;

import com.evdeto.data.model.Episode;
import com.evdeto.data.model.Season;
import com.evdeto.data.model.Serie;
import com.evdeto.data.model.SerieCategory;
import com.evdeto.presentation.base.MvpView;

import java.util.List;

/**
 * Contract between the series screen and its presenter. Replay entries are episodes, and the
 * detail view receives seasons and episodes together.
 */
public interface SeriesContract {

    interface View extends MvpView {
        void onCategoriesReady(List<SerieCategory> categories);
        void onReplaySeriesLoaded(List<Episode> replaySeries);
        /**
         * Affiche la fiche détail de la série avec ses saisons et épisodes.
         * @param serie         série sélectionnée
         * @param seasons       liste des saisons disponibles
         * @param firstEpisodes épisodes de la série
         * @param resumeEpisode épisode à reprendre (null si aucun)
         * @param resumePositionMs position de reprise (0 si aucun)
         */
        void showSeriesDetail(Serie serie, List<Season> seasons, List<Episode> firstEpisodes,
                              Episode resumeEpisode, long resumePositionMs);

        void hideSeriesDetail();
        void startPlayback(String url, Episode episode, long startPositionMs);
    }

    interface Presenter {
        /**
         * The id is passed on to the use case. Categories load only once per presenter, after
         * the first success.
         */
        void loadCategories(String menuTypeId);
        void loadReplayEpisodes();
        void onSerieSelected(Serie serie);
        void onPlayEpisode(Episode episode, long resumePositionMs);
        /**
         * Positions are saved per series and episode pair, so the series id is needed along with
         * the episode id.
         */
        void savePosition(int serieId, int episodeId, long positionMs);
        void clearPosition(int serieId, int episodeId);
        void saveReplayEpisodes(List<Episode> episodes);
    }
}
