/*
 * Lets the user seek the live player with a 0–100 seek bar. isSeeking pauses the elapsed-time
 * refresh in LivePlaybackUpdater while the user drags.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evdeto.ui.activities.LivePlayerActivity;

public final class LiveSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final LivePlayerActivity activity;

  public LiveSeekBarListener(LivePlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    activity.isSeeking = true;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    activity.isSeeking = false;
    int progress = seekBar.getProgress();
    // Progress is a percentage of mediaDuration in seconds. Example: 25 of 3600 s gives 900, sent
    // to seekTo as 900000.
    int seekPosition = (int) ((progress * activity.mediaDuration) / 100L);
    seekBar.setProgress(progress);
    activity.player.seekTo(seekPosition * 1000L);
  }
}
