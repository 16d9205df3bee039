/*
 * Maps remote keys to playback actions: seeking back or forward, toggling the controls, pausing or
 * resuming, saving progress on BACK, and cycling the aspect ratio; any other key is left
 * unconsumed.
 */
package playback;

import android.view.KeyEvent;

import app.events.PlaybackKeyCallbacks;
import app.ui.search.PlaybackControls;

import java.util.Arrays;
import java.util.List;

/**
 * The remote-key handler of the movie and series screens during playback. handleKey returns true
 * when it consumed the key. aspectRatio is the one in use; the zoom key moves it to the next one.
 */
public final class PlaybackKeyHandler {
    /**
     * RATIOS and LABELS are parallel arrays: the index chosen in RATIOS also picks the label
     * shown, so both must keep the same order and length.
     */
    private static final List<String> RATIOS = Arrays.asList("4:3", "16:9", "21:9", "Auto");
    private static final String[] LABELS = {"Standard 4:3", "Full Screen 16:9", "CinemaScope 21:9", "Auto"};

    public final PlaybackKeyCallbacks callbacks;
    public final VideoPlayer player;
    public final PlaybackControls controls;
    /**
     * Starts null, and any value not in RATIOS makes indexOf return -1, so the first zoom press
     * selects "4:3".
     */
    public String aspectRatio;

    public PlaybackKeyHandler(PlaybackKeyCallbacks callbacks, VideoPlayer player, PlaybackControls controls) {
        this.callbacks = callbacks;
        this.player = player;
        this.controls = controls;
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        // While the browse list is on screen the keys belong to it.
        if (callbacks.isListVisible()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                callbacks.onSeek(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                callbacks.onSeek(true);
                return true;
            // Each press flips the controls to the opposite visibility.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (callbacks.isControlsVisible()) {
                    callbacks.hideControls();
                } else {
                    callbacks.showControls();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                callbacks.saveProgressAndStop();
                return true;
            case KeyEvent.KEYCODE_TV_ZOOM_MODE: {
                // For example, "21:9" is index 2, and (2 + 1) % 4 = 3 gives "Auto"; from "Auto",
                // (3 + 1) % 4 = 0 wraps back to "4:3".
                int next = (RATIOS.indexOf(aspectRatio) + 1) % RATIOS.size();
                aspectRatio = RATIOS.get(next);
                player.setAspectRatio(aspectRatio);
                callbacks.onAspectRatioChanged(aspectRatio, LABELS[next]);
                return true;
            }
            // Returning false lets the caller handle unmapped keys itself.
            default:
                return false;
        }
    }
}
