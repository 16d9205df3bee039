package gestures;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.events.PlayerGestureCallbacks;
import app.ui.search.VolumeBrightnessManager;

/**
 * Touch gestures of the player screens: a tap toggles the controls, a vertical drag on the right
 * half changes the volume and on the left half the brightness.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Activity activity;
    public final PlayerGestureCallbacks callbacks;
    public final VolumeBrightnessManager levels;
    /**
     * Drag distance not yet turned into steps, in pixels.
     */
    public float pendingScroll;

    public GestureListener(Activity activity, PlayerGestureCallbacks callbacks, VolumeBrightnessManager levels) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.levels = levels;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        pendingScroll = 0;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callbacks.onControlsToggled();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        if (down == null || Math.abs(distanceY) <= Math.abs(distanceX)) {
            return false;
        }
        View screen = activity.getWindow().getDecorView();
        boolean volume = down.getX() > screen.getWidth() / 2f;
        // A full-height drag covers the whole volume range, or 100 brightness steps of 1 percent.
        float stepPixels = Math.max(1f, screen.getHeight() / (volume ? Math.max(1f, levels.maxVolume) : 100f));
        // distanceY is positive when the finger moves up, which raises the level.
        pendingScroll += distanceY;
        int steps = (int) (pendingScroll / stepPixels);
        if (steps != 0) {
            pendingScroll -= steps * stepPixels;
            if (volume) {
                callbacks.onVolumeChanged(steps);
            } else {
                callbacks.onBrightnessChanged(steps);
            }
        }
        return true;
    }
}
