package app.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.data.model.Channel;
import com.evdeto.utils.AppExecutors;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The live EPG bar (now and next). EpgTask type 0 fetches a channel's guide off the UI thread and
 * posts type 1 to mainHandler, which fills these views.
 */
public final class EpgController {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final LinearLayout epgContainer;
    public final TextView clockText;
    public final TextView currentTitleText;
    public final TextView currentDescriptionText;
    public final TextView currentStartText;
    public final TextView nextTitleText;
    public final TextView nextDescriptionText;
    public final TextView nextStartText;
    public final ProgressBar progressBar;
    public final DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public EpgController(LinearLayout epgContainer, TextView clockText, TextView currentTitleText,
                              TextView currentDescriptionText, TextView currentStartText, TextView nextTitleText,
                              TextView nextDescriptionText, TextView nextStartText, ProgressBar progressBar) {
        this.epgContainer = epgContainer;
        this.clockText = clockText;
        this.currentTitleText = currentTitleText;
        this.currentDescriptionText = currentDescriptionText;
        this.currentStartText = currentStartText;
        this.nextTitleText = nextTitleText;
        this.nextDescriptionText = nextDescriptionText;
        this.nextStartText = nextStartText;
        this.progressBar = progressBar;
    }

    public final void loadEpg(Channel channel) {
        AppExecutors.io().execute(new EpgTask(this, channel, 0));
    }

    /**
     * Called on each player tick once the current show is over. EpgTask fetches again for an ended
     * show; a fetch stamped less than a minute ago is not repeated.
     */
    public final void onProgramEnded(Channel channel) {
        if (System.currentTimeMillis() / 1000 - channel.infoTime >= 60) {
            loadEpg(channel);
        }
    }
}
