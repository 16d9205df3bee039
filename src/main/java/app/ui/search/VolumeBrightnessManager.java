/*
 * Steps media volume and window brightness by signed deltas, clamps each, and sizes a fill image
 * against a track image to show the level. Volume is read once from STREAM_MUSIC at construction
 * and then tracked locally. Brightness starts at a fixed 0.5 instead of being read. The icon view
 * switches between volume and brightness artwork, so one indicator serves both.
 */
package app.ui.search;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdeto.R;

/**
 * Manages volume and brightness adjustments with visual indicators.
 */
public final class VolumeBrightnessManager {
    
    public final AudioManager audioManager;
    public final WindowManager.LayoutParams windowParams;
    public final ImageView indicatorIcon;
    public final ImageView indicatorFill;
    public final ImageView indicatorTrack;
    /**
     * Upper bound for currentVolume; when it is zero the fill update is skipped so nothing is
     * divided by it.
     */
    public final int maxVolume;
    
    public int currentVolume;
    /**
     * Kept between 0.01 and 1.0 and copied into windowParams.screenBrightness on each change.
     */
    public float brightness;
    
    public VolumeBrightnessManager(
            Activity activity,
            WindowManager.LayoutParams windowParams,
            ImageView indicatorIcon,
            ImageView indicatorFill,
            ImageView indicatorTrack) {
        
        this.windowParams = windowParams;
        this.indicatorIcon = indicatorIcon;
        this.indicatorFill = indicatorFill;
        this.indicatorTrack = indicatorTrack;
        
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.brightness = 0.5f; // Default brightness
    }
    
    public final void adjustVolume(int delta) {
        // A zero delta returns before any system call or indicator change.
        if (delta == 0) return;
        
        currentVolume = currentVolume + delta;
        
        // Ensure volume stays within bounds
        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        } else if (currentVolume < 0) {
            currentVolume = 0;
        }
        
        // Set volume with error handling for Do Not Disturb mode
        try {
            // Flags 0 set the level without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        } catch (SecurityException e) {
            Log.w("VolumeBrightnessManager", "Cannot change volume: Do Not Disturb mode is active");
        }
        
        // Update visual indicator
        if (indicatorIcon != null) {
            indicatorIcon.setImageResource(R.drawable.video_volumn_bg);
        }
        
        if (indicatorTrack != null && indicatorFill != null && maxVolume != 0) {
            int trackWidth = indicatorTrack.getLayoutParams().width;
            // Integer width scaled by the volume share; e.g. a 300px track at volume 7 of 15 gives
            // 2100 / 15 = 140.
            int fillWidth = (trackWidth * currentVolume) / maxVolume;
            ViewGroup.LayoutParams params = indicatorFill.getLayoutParams();
            params.width = fillWidth;
            indicatorFill.setLayoutParams(params);
        }
    }
    
    public final void adjustBrightness(int delta) {
        if (delta == 0) return;
        
        // Each delta unit is one percent; e.g. 0.5 with delta 10 becomes 0.6, and with delta -60
        // it drops to -0.1 and is clamped to 0.01.
        brightness = brightness + (delta * 0.01f);
        
        // Ensure brightness stays within bounds
        if (brightness > 1.0f) {
            brightness = 1.0f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        
        // Update visual indicator
        if (indicatorIcon != null) {
            indicatorIcon.setImageResource(R.drawable.video_brightness_bg);
        }
        
        // Writes into the LayoutParams object supplied by the caller.
        windowParams.screenBrightness = brightness;
        
        if (indicatorTrack != null && indicatorFill != null) {
            int trackWidth = indicatorTrack.getLayoutParams().width;
            // e.g. a 300px track at brightness 0.6 gives a 180px fill.
            int fillWidth = (int) (trackWidth * brightness);
            ViewGroup.LayoutParams params = indicatorFill.getLayoutParams();
            params.width = fillWidth;
            indicatorFill.setLayoutParams(params);
        }
    }
}
