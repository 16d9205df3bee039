/*
 * Loads the programme guide (EPG) for one channel and shows it. A type 0 task decides whether the
 * channel's cached guide is still fresh; if it is not, it fetches JSON from the server and stores
 * the current and next shows on the Channel. It then posts a type 1 task to
 * EpgController.mainHandler, which fills the controller's clock, title, description, start-time
 * and progress views. The Channel object is the state handed from the loading task to the display
 * task.
 */
package app.ui.search;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.evdeto.data.model.Channel;
import com.evdeto.di.ServiceLocator;
import com.evdeto.utils.Constants;
import com.evdeto.utils.PreferencesManager;

import java.util.Date;

import org.json.JSONObject;

/**
 * Type 0 fills the Channel and then posts a type 1 task with the same controller and channel to
 * EpgController.mainHandler. All EPG times are Unix seconds.
 */
public final class EpgTask implements Runnable {
    public final int type;
    public final EpgController controller;
    public final Channel channel;

    public EpgTask(EpgController epgController, Channel channel, int type) {
        this.type = type;
        this.controller = epgController;
        this.channel = channel;
    }

    // Type 0 loads EPG data in the background; any other type shows it on the UI thread
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                Channel channel = this.channel;
                EpgController epgController = this.controller;
                try {
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    // Reuse the cached EPG while the current show runs, or for 5 minutes without an end time
                    if (channel.infoTime > 0) {
                        Long endCurrent = channel.end_current;
                        if (endCurrent != null && endCurrent > 0) {
                            if (channel.end_current > nowSeconds) {
                                EpgController.mainHandler.post(new EpgTask(epgController, channel, 1));
                                return;
                            }
                        } else if (channel.infoTime + 300 > nowSeconds) {
                            EpgController.mainHandler.post(new EpgTask(epgController, channel, 1));
                            return;
                        }
                    }
                    // The load time is stamped before the request, so when end_current is unset,
                    // calls within the next 5 minutes reuse the old data even if this request
                    // fails.
                    channel.infoTime = nowSeconds;
                    // The request carries the channel id and the stored hash preference; when no
                    // hash is saved, an empty one is sent.
                    String response = ServiceLocator.get().getApiClient().get(Constants.getServerUrl() + "/android/epg?chn=" + channel.id + "&hash=" + PreferencesManager.get().getString("hash", ""));
                    if (response == null || response.isEmpty()) {
                        // On a null or empty response no display task is posted, so the views keep
                        // their previous contents.
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    // tC marks a current show. sC, eC and dC are then read with getString and
                    // getLong, which throw if a key is missing, and that lands in the catch.
                    // Without tN, start_next is set to 0 and the display leaves the next-show
                    // fields untouched. Without tC, both start times are zeroed and the display
                    // skips all guide text.
                    if (json.has("tC")) {
                        channel.current = json.getString("tC");
                        channel.start_current = Long.valueOf(json.getLong("sC"));
                        channel.end_current = Long.valueOf(json.getLong("eC"));
                        channel.desc_current = json.getString("dC");
                        if (json.has("tN")) {
                            channel.next = json.getString("tN");
                            channel.start_next = Long.valueOf(json.getLong("sN"));
                            channel.end_next = Long.valueOf(json.getLong("eN"));
                            channel.desc_next = json.getString("dN");
                        } else {
                            channel.start_next = 0L;
                        }
                    } else {
                        channel.start_current = 0L;
                        channel.start_next = 0L;
                    }
                    // The display task is posted only after every field has been written, so the
                    // UI thread reads a complete set.
                    EpgController.mainHandler.post(new EpgTask(epgController, channel, 1));
                    Log.d("EpgManager", "Loading EPG for channel: " + channel.id);
                    return;
                } catch (Exception e) {
                    Log.e("EpgManager", "Error loading EPG for channel: " + channel.id, e);
                    return;
                }
            }
            default: {
                EpgController epgController = this.controller;
                // The clock is refreshed on every display, even when there is no guide data.
                epgController.clockText.setText(epgController.dateFormat.format(new Date(System.currentTimeMillis())));
                Channel channel = this.channel;
                // A start of 0 means no guide data, so only the clock is updated before the
                // container is shown.
                if (channel.start_current > 0) {
                    epgController.currentTitleText.setText(channel.current);
                    epgController.currentDescriptionText.setText(channel.desc_current);
                    // Guide times are in seconds, so they are multiplied by 1000 for Date.
                    epgController.currentStartText.setText(epgController.dateFormat.format(new Date(channel.start_current.longValue() * 1000)));
                    if (channel.start_next > 0) {
                        epgController.nextTitleText.setText(channel.next);
                        epgController.nextDescriptionText.setText(channel.desc_next);
                        epgController.nextStartText.setText(epgController.dateFormat.format(new Date(channel.start_next.longValue() * 1000)));
                    }
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    long startCurrent = channel.start_current;
                    // Progress is the percentage of the current show that has elapsed, clamped to
                    // 0 before the start and 100 after the end. For example, start 1000, end 4600
                    // and now 1900 give (900*100)/3600 = 25.
                    if (startCurrent > 0) {
                        long endCurrent = channel.end_current;
                        if (endCurrent > 0) {
                            ProgressBar progressBar = epgController.progressBar;
                            if (nowSeconds <= startCurrent) {
                                progressBar.setProgress(0);
                            } else {
                                if (nowSeconds >= endCurrent) {
                                    progressBar.setProgress(100);
                                } else {
                                    progressBar.setProgress((int) (((nowSeconds - channel.start_current.longValue()) * 100) / (channel.end_current.longValue() - channel.start_current.longValue())));
                                }
                            }
                        }
                    }
                    epgController.epgContainer.setVisibility(View.VISIBLE);
                    return;
                }
                epgController.epgContainer.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
