/*
 * Seek bar listener shared by the movie player (action 0) and the series player (any other
 * action). Progress is treated as a percentage of the controls' durationSeconds and turned into a
 * seek in milliseconds. lastProgress gives the drag direction for the rewind and forward
 * indicators. The seeking flag, set between the start and stop of a touch, lets
 * MoviePlayerStateRunnable skip position updates while the user drags.
 */
package app.listeners;

import android.os.Handler;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import app.player.DispatchTask;

import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;

public final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int action;
    public final AppCompatActivity activity;
    /**
     * Last user progress seen; starting at 0 makes the first nonzero drag count as forward.
     */
    public int lastProgress;

    public PlayerSeekBarListener(AppCompatActivity appCompatActivity, int action) {
        this.action = action;
        this.activity = appCompatActivity;
        this.lastProgress = 0;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes below 100 are handled, so a drag to the very end does not seek here;
        // onStopTrackingTouch still seeks with the final value.
        if (fromUser && progress < 100) {
            switch (this.action) {
                case 0:
                    MoviePlayerActivity moviePlayerActivity = (MoviePlayerActivity) this.activity;
                    int previousProgress = this.lastProgress;
                    if (progress < previousProgress) {
                        moviePlayerActivity.controls.setRewindActivated(true);
                    } else if (progress > previousProgress) {
                        moviePlayerActivity.controls.setForwardActivated(true);
                    }
                    moviePlayerActivity.controls.showTimeAt(progress);
                    moviePlayerActivity.controls.showProgress();
                    // Seconds are divided before scaling to milliseconds, so the target truncates
                    // to a whole second: durationSeconds 5400 at progress 25 gives 5400*25/100 =
                    // 1350 s, a seek to 1,350,000 ms.
                    moviePlayerActivity.player.seekTo(((moviePlayerActivity.controls.durationSeconds * progress) / 100L) * 1000L);
                    this.lastProgress = progress;
                    // Each change posts its own DispatchTask with code 10 three seconds later;
                    // tasks posted earlier are not cancelled here.
                    new Handler().postDelayed(new DispatchTask(this, 10), 3000L);
                    return;

                default:
                    SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) this.activity;
                    int lastSeriesProgress = this.lastProgress;
                    if (progress < lastSeriesProgress) {
                        seriesPlayerActivity.playerControlsView.setRewindActivated(true);
                    } else if (progress > lastSeriesProgress) {
                        seriesPlayerActivity.playerControlsView.setForwardActivated(true);
                    }
                    seriesPlayerActivity.playerControlsView.showTimeAt(progress);
                    seriesPlayerActivity.playerControlsView.showProgress();
                    seriesPlayerActivity.player.seekTo(((seriesPlayerActivity.playerControlsView.durationSeconds * progress) / 100L) * 1000L);
                    this.lastProgress = progress;
                    // The series branch mirrors the movie branch but posts code 13.
                    new Handler().postDelayed(new DispatchTask(this, 13), 3000L);
                    return;
            }
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.action) {
            case 0:
                ((MoviePlayerActivity) this.activity).controls.seeking = true;
                return;

            default:
                ((SeriesPlayerActivity) this.activity).playerControlsView.seeking = true;
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.action) {
            case 0:
                MoviePlayerActivity moviePlayerActivity = (MoviePlayerActivity) this.activity;
                moviePlayerActivity.controls.seeking = false;
                // Releasing the thumb clears seeking and seeks once more to the final progress,
                // with the same truncation as in onProgressChanged.
                moviePlayerActivity.player.seekTo(((moviePlayerActivity.controls.durationSeconds * seekBar.getProgress()) / 100L) * 1000L);
                return;

            default:
                SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) this.activity;
                seriesPlayerActivity.playerControlsView.seeking = false;
                seriesPlayerActivity.player.seekTo(((seriesPlayerActivity.playerControlsView.durationSeconds * seekBar.getProgress()) / 100L) * 1000L);
                return;
        }
    }
}
