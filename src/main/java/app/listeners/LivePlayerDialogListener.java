/*
 * Dialog button handler for LivePlayerActivity whose action chooses the result: 0 finishes the
 * activity, 1 prunes and persists the first category's channels, and 3 and 5 call saveFavorites
 * with false and true. Every action other than 0 then leaves selection mode by zeroing backAction
 * and the adapter's selectionMode and redrawing the adapter. Actions 1 and 5 also scroll to,
 * select and focus the channel at channelController.selectedPosition.
 */
package app.listeners;

import android.content.DialogInterface;

import app.ui.search.CategoryState;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.utils.PreferencesManager;

import java.util.ArrayList;

import com.google.gson.Gson;

public final class LivePlayerDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final LivePlayerActivity activity;

    public LivePlayerDialogListener(LivePlayerActivity livePlayerActivity, int action) {
        this.action = action;
        this.activity = livePlayerActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        LivePlayerActivity livePlayerActivity = this.activity;
        switch (this.action) {
            case 0:
                livePlayerActivity.finish();
                return;
            case 1:
                CategoryState categoryState = livePlayerActivity.categoryController;
                ArrayList<LiveCategory> arrayList = categoryState.categories;
                LiveCategory liveCategory = arrayList.isEmpty() ? null : arrayList.get(0);
                LiveCategory currentCategory = categoryState.selectedCategory;
                // Categories are compared by id. Delete mode is entered in the first category only:
                // each of its channels unmarked there (fav cleared by a click) is removed from it,
                // and the shortened list is then persisted.
                if (liveCategory.id == currentCategory.id) {
                    // The loop walks a copy because, when the ids match, the selected category may
                    // be the very object whose list is being shortened, and removing from a list
                    // while iterating it directly would throw ConcurrentModificationException.
                    for (Channel channel : new ArrayList<Channel>(currentCategory.channels)) {
                        if (channel.fav) continue;
                        liveCategory.channels.remove(channel);
                        channel.fav = false;
                    }
                    // The remaining channels are stored as a JSON array string under the
                    // "fav_list" preference key, then handed to the channel controller so the
                    // visible list matches what was saved.
                    String serialize = new Gson().toJson(liveCategory.channels);
                    PreferencesManager.get().putString("fav_list", serialize);
                    livePlayerActivity.channelController.updateChannels(liveCategory.channels);
                }
                // Zeroing backAction and selectionMode before notifyDataSetChanged makes every row
                // redraw without selection state.
                livePlayerActivity.backAction = 0;
                livePlayerActivity.channelController.adapter.selectionMode = 0;
                livePlayerActivity.channelController.adapter.notifyDataSetChanged();
                // The smooth scroll runs over 100 ms; setSelection then places the row at once,
                // and requestFocus returns key focus to the list.
                livePlayerActivity.channelList.smoothScrollToPositionFromTop(livePlayerActivity.channelController.selectedPosition, 0, 100);
                livePlayerActivity.channelList.setSelection(livePlayerActivity.channelController.selectedPosition);
                livePlayerActivity.channelList.requestFocus();
                return;
            case 2:
                // Action 2, action 4 and the default branch only leave selection mode, with no
                // saving or scrolling.
                livePlayerActivity.backAction = 0;
                livePlayerActivity.channelController.adapter.selectionMode = 0;
                livePlayerActivity.channelController.adapter.notifyDataSetChanged();
                return;
            case 3:
                // Here saveFavorites gets false; action 5 passes true and, unlike this action,
                // also restores the list position and focus.
                livePlayerActivity.categoryController.saveFavorites(false);
                livePlayerActivity.backAction = 0;
                livePlayerActivity.channelController.adapter.selectionMode = 0;
                livePlayerActivity.channelController.adapter.notifyDataSetChanged();
                return;
            case 4:
                livePlayerActivity.backAction = 0;
                livePlayerActivity.channelController.adapter.selectionMode = 0;
                livePlayerActivity.channelController.adapter.notifyDataSetChanged();
                return;
            case 5:
                livePlayerActivity.categoryController.saveFavorites(true);
                livePlayerActivity.backAction = 0;
                livePlayerActivity.channelController.adapter.selectionMode = 0;
                livePlayerActivity.channelController.adapter.notifyDataSetChanged();
                livePlayerActivity.channelList.smoothScrollToPositionFromTop(livePlayerActivity.channelController.selectedPosition, 0, 100);
                livePlayerActivity.channelList.setSelection(livePlayerActivity.channelController.selectedPosition);
                livePlayerActivity.channelList.requestFocus();
                return;
            default:
                livePlayerActivity.backAction = 0;
                livePlayerActivity.channelController.adapter.selectionMode = 0;
                livePlayerActivity.channelController.adapter.notifyDataSetChanged();
                return;
        }
    }
}
