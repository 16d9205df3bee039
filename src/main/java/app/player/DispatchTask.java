/*
 * Each task holds a target object and an integer kind, and run() casts the target to the type that
 * kind expects and performs one deferred action on it. The actions include reattaching VLC video
 * output and loading a queued source, releasing a player, restoring channel-list selection,
 * resetting seek controls, moving focus, clearing programme-guide text and showing the soft
 * keyboard. The creator must pair each kind with a matching target type, because a mismatched cast
 * throws ClassCastException when the task runs.
 */
package app.player;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.listeners.LivePlayerCallbacks;
import app.listeners.PlayerSeekBarListener;
import app.listeners.SeriesPlayerCallbacks;
import app.ui.search.EpgController;
import app.ui.search.PlaybackControls;
import app.ui.search.SearchManager;
import app.vlc.VlcPlayer;
import app.vlc.VoutCallback;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.ui.viewmodels.TvKeyboardView;

import org.videolan.libvlc.interfaces.IVLCVout;

import playback.MediaSource;
import playback.VideoPlayer;

public final class DispatchTask implements Runnable {
/**
 * Selects the branch of run(); a value with no matching case makes run() do nothing.
 */
public final int kind;

    public final Object target;

        public DispatchTask(Object target, int kind) {

            this.kind = kind;

            this.target = target;

        }

    

        @Override
        public final void run() {
switch (kind) {

// The rebuilding flag is cleared before anything else. The video output is attached only when both
// surfaceView and mediaPlayer exist. pendingSource is read and nulled before load() is called, so
// a queued source is consumed at most once per run.
case 4: { VlcPlayer vlcPlayer=(VlcPlayer) target; vlcPlayer.rebuilding=false; if(vlcPlayer.surfaceView!=null){if(vlcPlayer.mediaPlayer!=null){IVLCVout vout=vlcPlayer.mediaPlayer.getVLCVout(); vout.setVideoView(vlcPlayer.surfaceView); vout.addCallback(new VoutCallback(vlcPlayer)); vout.attachViews();}} MediaSource pending=vlcPlayer.pendingSource; vlcPlayer.pendingSource=null; if(pending!=null)vlcPlayer.load(pending); return; }

case 8: { VideoPlayer videoPlayer = (VideoPlayer) target; videoPlayer.release(); return; }

case 9: {

    LivePlayerActivity livePlayerActivity=((LivePlayerCallbacks) target).activity;
    // If the selected category is the one now playing, the list scrolls to the playing channel and
    // checks it. Otherwise it jumps to row 0, takes focus, drops all checked rows and refreshes
    // the adapter. The last three steps run only in that else branch.
    if(livePlayerActivity.categoryController.selectedCategory==livePlayerActivity.categoryController.playingCategory){int playingPosition=livePlayerActivity.channelController.playingPosition;livePlayerActivity.channelList.setSelection(playingPosition);livePlayerActivity.channelList.setItemChecked(playingPosition,true);}
    else{livePlayerActivity.channelList.setSelection(0);
    livePlayerActivity.channelList.requestFocus();
    livePlayerActivity.channelList.clearChoices();
    livePlayerActivity.channelController.adapter.notifyDataSetChanged();}
    return;
}

// Ends a seek gesture by clearing the seeking flag and both forward and rewind indicators; cases
// 13 and 19 do the same on other control objects.
case 10: { MoviePlayerActivity moviePlayerActivity=(MoviePlayerActivity) ((PlayerSeekBarListener) target).activity; moviePlayerActivity.controls.seeking=false; moviePlayerActivity.controls.setForwardActivated(false); moviePlayerActivity.controls.setRewindActivated(false); return; }

case 12: ((SeriesPlayerCallbacks) target).activity.focusSelectedSerie(); return;

case 13: { SeriesPlayerActivity seriesPlayerActivity=(SeriesPlayerActivity) ((PlayerSeekBarListener) target).activity; seriesPlayerActivity.playerControlsView.seeking=false; seriesPlayerActivity.playerControlsView.setForwardActivated(false); seriesPlayerActivity.playerControlsView.setRewindActivated(false); return; }

case 15: ((SettingActivity) target).accountItem.requestFocus(); return;

// Blanks every current and next programme field and sets the progress bar to 0.
case 18: { EpgController epg = (EpgController)target;
                        epg.currentTitleText.setText("");
                        epg.currentDescriptionText.setText("");
                        epg.currentStartText.setText("");
                        epg.nextStartText.setText("");
                        epg.nextDescriptionText.setText("");
                        epg.nextTitleText.setText("");
                        epg.progressBar.setProgress(0);
                        return; }

case 19: { final PlaybackControls controls = (PlaybackControls) target;controls.seeking = false;controls.setForwardActivated(false);controls.setRewindActivated(false);return; }

// getSystemService can return null, so the keyboard request is skipped then; SHOW_FORCED asks for
// the keyboard even without an explicit user request.
case 20: { SearchManager searchManager = (SearchManager) target; InputMethodManager inputMethodManager = (InputMethodManager) searchManager.activity.getSystemService(Context.INPUT_METHOD_SERVICE); if (inputMethodManager != null) inputMethodManager.showSoftInput(searchManager.phoneSearchField, InputMethodManager.SHOW_FORCED); return; }

// The child-count check keeps getChildAt(0) from returning null on an empty keyboard.
case 22: { ViewGroup keyboard=(TvKeyboardView) target; if(keyboard.getChildCount()>0)keyboard.getChildAt(0).requestFocus(); return; }

}}}
