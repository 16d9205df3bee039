package app.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import actions.DeferredAction;

import analytics.AnalyticsCollector;
import analytics.EventTime;
import analytics.ReleaseNotifier;

import app.listeners.LivePlayerCallbacks;
import app.listeners.PlayerSeekBarListener;
import app.listeners.SeriesPlayerCallbacks;
import app.ui.search.AppSingleton;
import app.ui.search.ChannelEndListener;
import app.ui.search.PlaybackControls;
import app.ui.search.SearchManager;
import app.vlc.VlcPlayer;
import app.vlc.VoutCallback;

import codec.CodecCallback;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;
import com.evdeto.ui.viewmodels.TvKeyboardView;
import com.google.firebase.installations.FirebaseInstallations;

import compat.ActivityRecreator;
import compat.LifecycleCheckCallbacks;

import exoplayer.ComponentListener;
import exoplayer.ExoPlayerCore;

import host.ActivityHost;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import jobs.WorkerTask;

import org.videolan.libvlc.interfaces.IVLCVout;

import playback.MediaSource;
import playback.VideoPlayer;

import resource.RefCountedResource;

import support.ListBinding;
import support.SerialExecutor;

import tasks.PairedTask;

import timeout.InactivityState;
import timeout.InactivityTracker;

import worker.Worker;

/**
 * Runs one fixed action chosen by kind against target. Target must be of the type its case casts
 * to, or the cast throws ClassCastException.
 */
public final class DispatchTask implements Runnable {
public final int kind;

    public final Object target;

        public DispatchTask(Object target, int kind) {

            this.kind = kind;

            this.target = target;

        }

    

        @Override
        public final void run() {
switch (kind) {

case 0: ((ExoPlayerCore) target).runPendingUpdate(); return;

case 1: { int i=DefaultTimeBar.N;DefaultTimeBar dtb=(DefaultTimeBar) target;dtb.f(false); return; }

case 2: { float[] fArr=PlayerControlView.U;((PlayerControlView) target).g(); return; }

case 3: ((PlayerView) target).invalidate(); return;

// The video output is attached only when both a surface view and a media player exist. The pending
// source is cleared before load, so a queued source is loaded at most once.
case 4: { VlcPlayer vp=(VlcPlayer) target; vp.starting=false; if(vp.surfaceView!=null){if(vp.mediaPlayer!=null){IVLCVout vout=vp.mediaPlayer.getVLCVout(); vout.setVideoView(vp.surfaceView); vout.addCallback(new VoutCallback(vp)); vout.attachViews();}} MediaSource pending=vp.pendingSource; vp.pendingSource=null; if(pending!=null)vp.load(pending); return; }

case 5: FirebaseInstallations.d((FirebaseInstallations) target); return;

// The event goes out before the listener set is released, so registered listeners still receive
// it.
case 6: { AnalyticsCollector ff=(AnalyticsCollector) target; EventTime ev=ff.currentEventTime(); ReleaseNotifier listener=new ReleaseNotifier(ev); ff.sendEvent(ev, 1028, listener); ff.listeners.release(); return; }

// 300_000 ms is five minutes. Reaching it sets timedOut and resets the counter, so the flag is
// raised once per full idle period.
case 7: { InactivityTracker sp=(InactivityTracker) target; if(sp.inactiveMs>=300_000){((InactivityState) sp.host.state).timedOut=true; sp.inactiveMs=0;} return; }

case 8: { VideoPlayer videoPlayer = (VideoPlayer) target; videoPlayer.release(); return; }

case 9: {

    LivePlayerActivity livePlayerActivity=((LivePlayerCallbacks) target).activity;
    // When the shown category is the one playing, the playing row is selected and checked.
    // Otherwise the list jumps to the top and all checks are cleared.
    if(livePlayerActivity.categoryState.selectedCategory==livePlayerActivity.categoryState.playingCategory){int lastFocusPosition=livePlayerActivity.channelList.playingPosition;livePlayerActivity.channelListView.setSelection(lastFocusPosition);livePlayerActivity.channelListView.setItemChecked(lastFocusPosition,true);}
    else{livePlayerActivity.channelListView.setSelection(0);
    livePlayerActivity.channelListView.requestFocus();
    livePlayerActivity.channelListView.clearChoices();
    livePlayerActivity.channelList.adapter.notifyDataSetChanged();}
    return;
}

case 10: { MoviePlayerActivity mpa=(MoviePlayerActivity) ((PlayerSeekBarListener) target).activity; mpa.playbackControls.seeking=false; mpa.playbackControls.setOverlayVisible(false); mpa.playbackControls.setSeekBarVisible(false); return; }

case 11: ((MoviePlayerActivity) ((ActivityHost) target).activity).focusView.requestFocus(); return;

case 12: ((SeriesPlayerCallbacks) target).owner.listFocusView.requestFocus(); return;

case 13: { SeriesPlayerActivity spa=(SeriesPlayerActivity) ((PlayerSeekBarListener) target).activity; spa.playbackControls.seeking=false; spa.playbackControls.setOverlayVisible(false); spa.playbackControls.setSeekBarVisible(false); return; }

case 14: ((SeriesPlayerActivity) ((ListBinding) target).activity).focusView.requestFocus(); return;

case 15: ((SettingActivity) target).focusView.requestFocus(); return;

case 16: ((AppSingleton) target).refresh(); return;

case 17: ((DeferredAction) target).perform(); return;

case 18: { ChannelEndListener cel = (ChannelEndListener)target;
                        cel.titleView.setText("");
                        cel.subtitleView.setText("");
                        cel.startTimeView.setText("");
                        cel.endTimeView.setText("");
                        cel.descriptionView.setText("");
                        cel.nextTitleView.setText("");
                        cel.nextTimeView.setText("");
                        cel.progressBar.setProgress(0);
                        return; }

case 19: { final PlaybackControls pc = (PlaybackControls) target;pc.seeking = false;pc.setOverlayVisible(false);pc.setSeekBarVisible(false);return; }

// The manager is null-checked because getSystemService may return null.
case 20: { SearchManager sm = (SearchManager) target; InputMethodManager imm = (InputMethodManager) sm.context.getSystemService(Context.INPUT_METHOD_SERVICE); if (imm != null) imm.showSoftInput(sm.searchInput, InputMethodManager.SHOW_FORCED); return; }

case 21: {

    CodecCallback callback = (CodecCallback) target;
        // Nothing happens after shutdown. Under the lock, each call consumes one pending flush.
        synchronized (callback.lock) {
            if (!callback.shutDown) {
                long currentCount = --callback.pendingFlushCount;
                // Only the call that brings the count to exactly zero flushes, so overlapping
                // requests produce a single flush. A count below zero means more completions than
                // requests and is reported as an error.
                if (currentCount <= 0) {
                    if (currentCount < 0) {
                        callback.setError(new IllegalStateException());
                    } else {
                        callback.flush();
                    }
                }
            }
        }
   return;
}

// With no children there is nothing to focus and the call does nothing.
case 22: { int m=TvKeyboardView.INITIAL_INDEX; ViewGroup v=(TvKeyboardView) target; if(v.getChildCount()>0)v.getChildAt(0).requestFocus(); return; }

case 23: {

    Activity activity=(Activity) target;
        if (!activity.isFinishing()) {
            // From API 28 a plain recreate is used. Below that, the reflective path needs a stop
            // method, and on 26 or 27 also the relaunch method; otherwise it falls through to
            // recreate.
            int i2 = Build.VERSION.SDK_INT;
            if (i2 >= 28) {
                Class threadClass = ActivityRecreator.activityThreadClass;
                activity.recreate();
            } else {
                Class threadClass = ActivityRecreator.activityThreadClass;
                int recreater = (i2 == 26 || i2 == 27) ? 1 : 0;
                Method m = ActivityRecreator.requestRelaunchActivityMethod;
                if ((recreater == 0 || m != null)
                        && (ActivityRecreator.performStopActivity2ParamsMethod != null || ActivityRecreator.performStopActivity3ParamsMethod != null)) {
                    try {
                        // A null token or main thread skips to the plain recreate below.
                        Object t_object = ActivityRecreator.tokenField.get(activity);
                        if (t_object != null) {
                            Object objPostRunnableToMainThread = ActivityRecreator.mainThreadField.get(activity);
                            if (objPostRunnableToMainThread != null) {
                                Application application = activity.getApplication();
                                // The lifecycle callbacks are registered before the relaunch so
                                // they see it happen.
                                LifecycleCheckCallbacks callbacks = new LifecycleCheckCallbacks(activity);
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler mainHandler = ActivityRecreator.mainHandler;
                                mainHandler.post(new PairedTask(4, callbacks, t_object));
                                int flag2 = (i2 == 26 || i2 == 27) ? 1 : 0;
                                try {
                                    if(flag2!=0){
                                    Integer num = 0;
                                    // On 26 and 27 the relaunch goes through the reflected method
                                    // with nine arguments; other levels call recreate.
                                    m.invoke(objPostRunnableToMainThread, t_object, null, null, num, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);}else{
                                    activity.recreate();
                                    }
                                } finally {
                                    // This is posted in finally so it is queued even when the
                                    // relaunch throws.
                                    mainHandler.post(new PairedTask(5, application, callbacks));
                                }
                                // Returning here skips the fallback recreate.
                                return;
                            }
                        }
                    } catch (Throwable th) {
                        // any failure falls back to a plain recreate below
                    }
                }
                // Reached when a reflective member is missing, a field is null, or anything above
                // throws.
                activity.recreate();
            }
        }
   return;
}

// The release callback runs once, when the count reaches zero. A negative count throws with the
// count as its message.
case 24: { RefCountedResource resource = (RefCountedResource) target; int remainingUsers = resource.refCount - 1; resource.refCount = remainingUsers; if(remainingUsers<=0){if(remainingUsers<0){throw new IllegalStateException(String.valueOf(resource.refCount));}resource.releaseCallback.onReleased();}return; }

case 25: { SphericalGLSurfaceView sgv = (SphericalGLSurfaceView) target;
        Surface surface = sgv.o;
        if (surface != null) {
            // Players are detached only while a surface exists, and before it is released, so none
            // keeps rendering into a released surface.
            for (ComponentListener componentListener : (CopyOnWriteArrayList<ComponentListener>) sgv.h) {
                componentListener.player.setVideoOutput(null);
            }
        }
        SurfaceTexture surfaceTexture = sgv.n;
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (surface != null) {
            surface.release();
        }
        // Both are nulled after release so a second run finds nothing to release.
        sgv.n = null;
        sgv.o = null;
   return; }

// Any other kind treats target as a Worker and queues a kind-4 WorkerTask on its serial executor.
default: { Worker worker = (Worker) target; WorkerTask task = new WorkerTask(worker, 4); ((SerialExecutor) worker.executor).execute(task); }

}}}
