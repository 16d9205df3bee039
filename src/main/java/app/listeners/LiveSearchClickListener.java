/*
 * Click handler for LivePlayerActivity's search controls: action 0 toggles searchFrame, 1 posts a
 * SearchResetRunnable with mode 0 to searchText, and any other value hides the navigation menu,
 * shows the popup window and replays a click on searchButton.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.evdeto.ui.activities.LivePlayerActivity;

public final class LiveSearchClickListener implements View.OnClickListener {

    public final int action;
    public final LivePlayerActivity activity;

    public LiveSearchClickListener(LivePlayerActivity livePlayerActivity, int action) {
        this.action = action;
        this.activity = livePlayerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LivePlayerActivity livePlayerActivity = this.activity;
        switch (this.action) {
            case 0:
                if (livePlayerActivity.searchFrame.getVisibility() == View.VISIBLE) {
                    Log.d("LivePlayer", "btnSearch click → hide formSearch");
                    livePlayerActivity.searchFrame.setVisibility(View.GONE);
                    return;
                } else {
                    Log.d("LivePlayer", "btnSearch click → show formSearch, focus channelSearchText");
                    livePlayerActivity.searchFrame.setVisibility(View.VISIBLE);
                    // Posting to searchText queues the runnable to run after this click returns,
                    // once the frame's visibility change has been applied; mode 2 is used here and
                    // mode 0 for the clear button.
                    livePlayerActivity.searchText.post(new SearchResetRunnable(livePlayerActivity, 2));
                    return;
                }
            case 1:
                Log.d("LivePlayer", "clearSearch click → focus channelSearchText, clear text");
                livePlayerActivity.searchText.post(new SearchResetRunnable(livePlayerActivity, 0));
                return;
            default:
                livePlayerActivity.navigationMenu.setVisibility(View.GONE);
                livePlayerActivity.showPopupWindow();
                // performClick runs searchButton's own click listener, so this goes through action
                // 0 of whichever listener that button holds.
                livePlayerActivity.searchButton.performClick();
                return;
        }
    }
}
