/*
 * Routes two kinds of callbacks through one class. It handles D-pad keys for a settings or
 * live-player screen, chosen by kind. It also forwards libVLC media player events to the listener
 * of the VlcPlayer held as owner. The owner must match the use: key handling casts it to
 * LivePlayerActivity when kind is 21 and to SettingActivity otherwise, while onEvent always casts
 * it to VlcPlayer. PlayerTask registers an instance with kind 0 as the player's event listener.
 */
package app.vlc;

import android.view.KeyEvent;
import android.view.View;

import app.ui.search.KeyNavigationListener;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.SettingActivity;

import org.videolan.libvlc.MediaPlayer;

import playback.PlayerListener;

public final class CallbackAdapter implements MediaPlayer.EventListener, KeyNavigationListener {
    /**
     * 21 selects live-player key handling and any other value selects settings key handling;
     * onEvent ignores it.
     */
    public final int kind;
    public final Object owner;

    public CallbackAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Returns true only when DPAD_RIGHT is consumed under the conditions below, so the caller
     * handles every other key itself.
     */
    @Override
    public boolean handleKey(int keyCode) {
        if (this.kind != 21) {
            SettingActivity settingActivity = (SettingActivity) this.owner;
            // RIGHT moves focus to the account item and is consumed. All other keys are left
            // unhandled.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                settingActivity.accountItem.requestFocus();
                return true;
            }
            settingActivity.getClass();
            return false;
        }
        LivePlayerActivity livePlayerActivity = (LivePlayerActivity) this.owner;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // RIGHT only hides the navigation menu while playing. Otherwise the key is
            // passed on.
            if (livePlayerActivity.player.isPlaying()) {
                livePlayerActivity.navigationMenu.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
        livePlayerActivity.getClass();
        return false;
    }

    /**
     * Each case reads the listener from the player at event time, so a listener changed by
     * setListener applies to the next event, and a null listener makes the event a no-op.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {
        VlcPlayer vlcPlayer;
        PlayerListener listener;
        Object owner = this.owner;
        switch (event.type) {
            case MediaPlayer.Event.Opening: {
                listener = ((VlcPlayer) owner).listener;
                if (listener != null) {
                    listener.onOpening();
                }
                return;
            }
            case MediaPlayer.Event.Buffering: {
                vlcPlayer = (VlcPlayer) owner;
                listener = vlcPlayer.listener;
                if (listener != null) {
                    listener.onBuffering();
                }
                return;
            }
            case MediaPlayer.Event.Playing: {
                vlcPlayer = (VlcPlayer) owner;
                // Apply the pending start position once playback begins
                if (vlcPlayer.startPositionMs > 0L && vlcPlayer.mediaPlayer.isSeekable()) {
                    vlcPlayer.mediaPlayer.setTime(vlcPlayer.startPositionMs);
                    // Cleared so later Playing events, such as after a pause and resume, do not
                    // seek back; when the media is not seekable the value stays and is retried on
                    // the next Playing event until load replaces it.
                    vlcPlayer.startPositionMs = 0L;
                }
                listener = vlcPlayer.listener;
                if (listener != null) {
                    listener.onPlaying();
                }
                return;
            }
            case MediaPlayer.Event.Paused: {
                listener = ((VlcPlayer) owner).listener;
                if (listener != null) {
                    listener.onPaused();
                }
                return;
            }
            default: {
                // Event types not matched by either switch fall to the inner default and are
                // dropped without reaching the listener.
                switch (event.type) {
                    case MediaPlayer.Event.Stopped: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onStopped();
                        }
                        break;
                    }
                    default: {
                        return;
                    }
                    case MediaPlayer.Event.EndReached: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onEndReached();
                        }
                        return;
                    }
                    case MediaPlayer.Event.EncounteredError: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onError();
                        }
                        return;
                    }
                    case MediaPlayer.Event.PositionChanged: {
                        listener = ((VlcPlayer) owner).listener;
                        if (listener != null) {
                            listener.onPositionChanged();
                        }
                    }
                }
            }
        }
    }
}
