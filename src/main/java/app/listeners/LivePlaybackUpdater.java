/*
 * Performs one live-player UI update per mode, each run as a Runnable against the activity reached
 * through LivePlayerCallbacks. Mode 0 is a refresh pass for the clock, track details, EPG progress
 * and elapsed time. Modes 1 to 4 toggle the loading, controls and placeholder views, and modes 5
 * and 6 call triggerPlayback with false and true. Every other mode finishes setup once media is
 * ready. Modes 2 and default write mediaDuration in whole seconds, and mode 0 and the seek
 * listener read it. Every mode returns early once the activity is finishing or destroyed.
 */
package app.listeners;

import android.view.View;

import playback.TrackInfo;
import playback.VideoPlayer;
import com.evdeto.data.model.Channel;
import com.evdeto.ui.activities.LivePlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LivePlaybackUpdater implements Runnable {
  public final int mode;
  public final LivePlayerCallbacks owner;

  public LivePlaybackUpdater(LivePlayerCallbacks owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void run() {

    LivePlayerCallbacks callbacks = owner;

    switch (mode) {
      case 0:
        LivePlayerActivity activity = callbacks.activity;

        // isBusy is cleared before any early return, so it is reset on every path through this
        // pass.
        activity.isBusy.set(false);
        if (activity.isFinishing()
            || activity.isDestroyed()
            || activity.playerControls.getVisibility() != View.VISIBLE) {
          return;
        }

        // Formats the wall clock in 24-hour form, e.g. 14:05, in the default locale.
        activity.currentTime.setText(
            new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));

        VideoPlayer player = activity.player;
        if (player != null) {
          if (player.hasVideo()) {
            TrackInfo trackInfo = player.getTrackInfo();
            String resolution = trackInfo.width + "x" + trackInfo.height;
            activity.videoResolution.setText(resolution);
            activity.videoBitrate.setText(trackInfo.codec);
          }

          // An audio-only stream shows the radio placeholder; the default mode hides it again when
          // new media is ready.
          if (!player.hasVideo() && player.hasAudio()) {
            activity.defaultRadioLayout.setVisibility(View.VISIBLE);
          }

          if (player.isPlaying()) {
            // The first position seen is recorded; once playback passes it by more than 5000, the
            // controls hide and this pass ends early. Example: recorded 1200, now 6300, and 6200 <
            // 6300, so the controls hide. lastPlaybackPosition is not reset here.
            if (activity.lastPlaybackPosition < player.getCurrentPosition()) {
              if (activity.lastPlaybackPosition == 0L) {
                activity.lastPlaybackPosition = player.getCurrentPosition();
              } else if (activity.lastPlaybackPosition + 5000L < player.getCurrentPosition()) {
                activity.playerControls.setVisibility(View.GONE);
                return;
              }
            }

            if (activity.epgBar.getVisibility() == View.VISIBLE) {
              // EPG progress is drawn only for category type 0; start_current and end_current are
              // compared with the current time in epoch seconds.
              if (activity.categoryController.selectedCategory.type == 0) {
                Channel channel = activity.channelController.selectedChannel;
                if (channel.start_current > 0 && channel.end_current > 0) {
                  long currentTimeSec = System.currentTimeMillis() / 1000L;
                  int progress = activity.epgProgressBar.getProgress();

                  if (currentTimeSec <= channel.start_current) {
                    if (progress != 0) {
                      activity.epgProgressBar.setProgress(0);
                    }
                  } else {
                    // Past the programme end the bar resets and onProgramEnded fires. This repeats
                    // on every pass that still finds the time past end_current.
                    if (currentTimeSec >= channel.end_current) {
                      if (progress != 0) {
                        activity.epgProgressBar.setProgress(0);
                      }
                      if (activity.epgController != null) {
                        activity.epgController.onProgramEnded(channel);
                      }
                    } else {
                      long duration = channel.end_current - channel.start_current;
                      if (duration > 0) {
                        // Multiplying before dividing keeps integer precision. Example: start
                        // 1000, end 4600, now 1900 gives 100*900/3600 = 25.
                        long percent = (100 * (currentTimeSec - channel.start_current)) / duration;
                        if (progress != (int) percent) {
                          activity.epgProgressBar.setProgress((int) percent);
                        }
                      }
                    }
                  }
                }
              }
            }

            // Skipped while the user drags the seek bar, so the text and bar do not fight the
            // thumb.
            if (!activity.isSeeking) {
              long currentSeconds = player.getCurrentPosition() / 1000L;

              // Example: 3725 s shows as 1:02:05, and 125 s shows as 02:05.
              if (currentSeconds >= 3600L) {
                activity.videoCurrent.setText(
                    String.format(
                        "%d:%02d:%02d",
                        currentSeconds / 3600L,
                        (currentSeconds % 3600L) / 60L,
                        currentSeconds % 60L));
              } else {
                activity.videoCurrent.setText(
                    String.format("%02d:%02d", currentSeconds / 60L, currentSeconds % 60L));
              }

              // A duration of 0 skips the bar and avoids division by zero. Example: 90 s of 360 s
              // gives 25.
              if (activity.mediaDuration > 0L) {
                activity.playerProgress.setProgress(
                    (int) ((100L * currentSeconds) / activity.mediaDuration));
              }
            }
          }
        }
        return;

      case 1:
        {
          LivePlayerActivity activity1 = callbacks.activity;
          if (activity1.isFinishing() || activity1.isDestroyed()) {
            return;
          }
          activity1.loadingProgress.setVisibility(View.GONE);
          // The spinner hidden just above stays hidden while the popup is open; otherwise the
          // controls and spinner are shown together.
          if (activity1.popupWindow.getVisibility() != View.VISIBLE) {
            activity1.playerControls.setVisibility(View.VISIBLE);
            activity1.loadingProgress.setVisibility(View.VISIBLE);
          }
          return;
        }
      case 2:
        {
          LivePlayerActivity activity2 = callbacks.activity;
          if (!activity2.isFinishing() && !activity2.isDestroyed()) {
            // Resets the progress state for new media. A mediaDuration of 0 keeps mode 0 from
            // moving the bar until the default mode sets it.
            activity2.loadingProgress.setVisibility(View.VISIBLE);
            if (activity2.player != null) activity2.player.setAspectRatio(activity2.playerMode);
            activity2.videoCurrent.setText("00:00");
            activity2.videoDuration.setText("00:00");
            activity2.playerProgress.setProgress(0);
            activity2.isSeeking = false;
            activity2.mediaDuration = 0L;
          }
          return;
        }
      case 3:
        {
          LivePlayerActivity activity3 = callbacks.activity;
          if (!activity3.isFinishing() && !activity3.isDestroyed()) {
            activity3.loadingProgress.setVisibility(View.GONE);
          }
          return;
        }
      case 4:
        {
          LivePlayerActivity activity4 = callbacks.activity;
          if (!activity4.isFinishing() && !activity4.isDestroyed()) {
            activity4.defaultLayout.setVisibility(View.VISIBLE);
          }
          return;
        }
      case 5:
        {
          LivePlayerActivity activity5 = callbacks.activity;
          if (!activity5.isFinishing() && !activity5.isDestroyed()) {
            activity5.triggerPlayback(false);
          }
          return;
        }
      case 6:
        {
          LivePlayerActivity activity6 = callbacks.activity;
          if (!activity6.isFinishing() && !activity6.isDestroyed()) {
            activity6.triggerPlayback(true);
          }
          return;
        }
      default:
        {
          LivePlayerActivity activity7 = callbacks.activity;
          if (activity7.isFinishing() || activity7.isDestroyed() || activity7.player == null) {
            return;
          }

          // The saved position is restored only on seekable media. It uses the unit seekTo takes,
          // which the seek listener feeds in milliseconds.
          if (activity7.savedPosition > 0L && activity7.player.isSeekable()) {
            activity7.player.seekTo(activity7.savedPosition);
          }

          activity7.loadingProgress.setVisibility(View.GONE);
          activity7.defaultLayout.setVisibility(View.GONE);
          activity7.defaultRadioLayout.setVisibility(View.GONE);
          activity7.playerProgress.setEnabled(true);

          // getDuration is divided by 1000 to get seconds. Example: 5400000 gives 5400, shown as
          // 1:30:00.
          activity7.mediaDuration = activity7.player.getDuration() / 1000L;

          if (activity7.mediaDuration >= 3600L) {
            activity7.videoDuration.setText(
                String.format(
                    "%d:%02d:%02d",
                    activity7.mediaDuration / 3600L,
                    (activity7.mediaDuration % 3600L) / 60L,
                    activity7.mediaDuration % 60L));
          } else {
            activity7.videoDuration.setText(
                String.format(
                    "%02d:%02d", activity7.mediaDuration / 60L, activity7.mediaDuration % 60L));
          }

          // Cleared so a later run of this mode does not seek back again.
          activity7.savedPosition = 0L;
        }
    }
  }
}
