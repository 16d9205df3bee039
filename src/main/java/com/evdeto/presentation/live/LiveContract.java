/*
 * Pairs the live TV screen's view callbacks with the presenter actions that drive them. The
 * presenter loads categories and builds play requests, and the view renders the categories and
 * starts playback.
 */
package com.evdeto.presentation.live;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.presentation.base.MvpView;

import java.util.List;

public interface LiveContract {

    interface View extends MvpView {
        /**
         * The restore indices come from saved preferences and are -1 when nothing was saved, so
         * the view must handle that value.
         */
        void onCategoriesReady(List<LiveCategory> cats, int restoreCatIndex, int restoreChnIndex);
        void startPlayback(String streamUrl, String logoUrl, Channel channel,
                           LiveCategory category, boolean hasEPG);
    }

    interface Presenter {
        void loadCategories();
        void onPlayChannel(Channel chn, LiveCategory category, boolean hasEPG);
        void savePlayerState(int catIndex, int chnIndex, long position);
    }
}
