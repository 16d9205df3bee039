/*
 * Holds the player's on-screen controls and keeps them in step with playback. showDuration records
 * the length in whole seconds, and updatePosition formats the position and moves the seek bar.
 * seekBackward and seekForward jump 10 seconds and set seeking, which stops position updates from
 * overwriting the bar. durationSeconds and seeking are the shared state, and reset clears both.
 * After a seek, hideControlsTask is scheduled to run 3 seconds later.
 */
package app.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.DispatchTask;

import playback.VideoPlayer;

public final class PlaybackControls {
    public final ImageView playPauseButton;
    /**
     * Whole seconds; 0 means unknown, which disables position updates and seeking.
     */
    public long durationSeconds = 0;
    public final TextView durationText;
    public final ImageView forwardButton;
    public final TextView infoText;
    public final ProgressBar progressBar;
    public final TextView positionText;
    public final ImageView rewindButton;
    public final SeekBar seekBar;
    /**
     * While true, updatePosition leaves the text and bar alone so the seek target stays on screen;
     * reset sets it back to false.
     */
    public boolean seeking = false;
    public final TextView subtitleText;
    /**
     * Bound to the main looper, so the delayed hide task runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchTask hideControlsTask = new DispatchTask(this, 19);

    public PlaybackControls(ImageView playPauseButton, ImageView rewindButton, ImageView forwardButton, TextView positionText, TextView durationText, SeekBar seekBar, ProgressBar progressBar, TextView infoText, TextView subtitleText) {
        this.playPauseButton = playPauseButton;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.positionText = positionText;
        this.durationText = durationText;
        this.seekBar = seekBar;
        this.progressBar = progressBar;
        this.infoText = infoText;
        this.subtitleText = subtitleText;
    }

    public final void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    public final void reset() {
        this.positionText.setText("00:00");
        this.durationText.setText("00:00");
        this.seekBar.setProgress(0);
        this.seeking = false;
        this.durationSeconds = 0L;
    }

    public final void setForwardActivated(boolean activated) {
        this.forwardButton.setActivated(activated);
    }

    public final void setRewindActivated(boolean activated) {
        this.rewindButton.setActivated(activated);
    }

    public final void showDuration(long durationMs) {
        long seconds = durationMs / 1000;
        this.durationSeconds = seconds;
        // Durations of an hour or more use h:mm:ss and shorter ones mm:ss; for example, 3725000 ms
        // is 3725 s and shows as 1:02:05, while 125000 ms shows as 02:05.
        if (seconds >= 3600) {
            this.durationText.setText(String.format("%d:%02d:%02d", Long.valueOf(seconds / 3600), Long.valueOf((this.durationSeconds % 3600) / 60), Long.valueOf(this.durationSeconds % 60)));
        } else {
            this.durationText.setText(String.format("%02d:%02d", Long.valueOf(seconds / 60), Long.valueOf(this.durationSeconds % 60)));
        }
    }

    public final void showTimeAt(int percent) {
        // Converts a seek-bar percentage back to a time, with a precision of one percent of the
        // duration; for example, 600 s at 25 gives 150 s, shown as 02:30.
        long seconds = (this.durationSeconds * percent) / 100;
        if (seconds >= 3600) {
            this.positionText.setText(String.format("%d:%02d:%02d", Long.valueOf(seconds / 3600), Long.valueOf((seconds % 3600) / 60), Long.valueOf(seconds % 60)));
        } else {
            this.positionText.setText(String.format("%02d:%02d", Long.valueOf(seconds / 60), Long.valueOf(seconds % 60)));
        }
    }

    public final void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public final void updatePosition(long positionMs) {
        if (this.seeking || this.durationSeconds <= 0) {
            return;
        }
        long seconds = positionMs / 1000;
        if (seconds >= 3600) {
            this.positionText.setText(String.format("%d:%02d:%02d", Long.valueOf(seconds / 3600), Long.valueOf((seconds % 3600) / 60), Long.valueOf(seconds % 60)));
        } else {
            this.positionText.setText(String.format("%02d:%02d", Long.valueOf(seconds / 60), Long.valueOf(seconds % 60)));
        }
        // Multiplying before dividing keeps the integer result from truncating to 0; for example,
        // 150 s into 600 s gives 25.
        this.seekBar.setProgress((int) ((seconds * 100) / this.durationSeconds));
    }

    public final boolean seekBackward(VideoPlayer videoPlayer) {
        if (videoPlayer == null || !videoPlayer.isSeekable() || this.durationSeconds <= 0) {
            return false;
        }
        this.seeking = true;
        // Clamped at 0 so a seek near the start cannot go negative. The player works in
        // milliseconds, hence the 10000 and the duration times 1000.
        long max = Math.max(0L, videoPlayer.getCurrentPosition() - 10000);
        int percent = (int) ((max * 100) / (this.durationSeconds * 1000));
        this.seekBar.setProgress(percent);
        showTimeAt(percent);
        setRewindActivated(true);
        videoPlayer.seekTo(max);
        // Removing any pending hide first restarts the 3-second timer on every seek, so an earlier
        // timer cannot fire early.
        this.handler.removeCallbacks(this.hideControlsTask);
        this.handler.postDelayed(this.hideControlsTask, 3000L);
        return true;
    }

    public final boolean seekForward(VideoPlayer videoPlayer) {
        if (videoPlayer == null || !videoPlayer.isSeekable() || this.durationSeconds <= 0) {
            return false;
        }
        this.seeking = true;
        // Clamped at the duration, so a forward seek near the end stops at the end.
        long min = Math.min(this.durationSeconds * 1000, videoPlayer.getCurrentPosition() + 10000);
        int percent = (int) ((min * 100) / (this.durationSeconds * 1000));
        this.seekBar.setProgress(percent);
        showTimeAt(percent);
        setForwardActivated(true);
        videoPlayer.seekTo(min);
        this.handler.removeCallbacks(this.hideControlsTask);
        this.handler.postDelayed(this.hideControlsTask, 3000L);
        return true;
    }
}
