/*
 * A key listener shared by two kinds of target, chosen by type. For type 0 the target is a
 * CategoryState, and a D-pad right press moves focus into the activity's channel grid at the
 * channel controller's selected position. For any other type the target is a NavigationMenu, and
 * its holder's KeyNavigationListener decides what arrow presses do. Returning true consumes the
 * key.
 */
package app.ui.search;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import app.listeners.LivePlayerCallbacks;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.viewmodels.NavigationMenu;

public final class KeyHandler implements View.OnKeyListener {
    public final int type;
    public final Object target;

    public KeyHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    // Type 0 moves focus from the categories to the channel list; any other type forwards D-pad keys
    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handleKey;
        Object target = this.target;
        switch (this.type) {
            case 0:
                CategoryState categoryState = (CategoryState) target;
                // Only key-down events are acted on, so the matching key-up passes through
                // unhandled.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return false;
                }
                LivePlayerCallbacks livePlayerCallbacks = categoryState.listener;
                if (livePlayerCallbacks == null) {
                    // With no listener the press is still consumed, so focus stays on the
                    // categories.
                    return true;
                }
                LivePlayerActivity livePlayerActivity = livePlayerCallbacks.activity;
                Log.d("LivePlayerActivity", "Navigating to channels : " + livePlayerActivity.channelController.selectedPosition);
                GridView gridView = livePlayerActivity.channelList;
                // Scrolls the first visible row to the top before setSelection jumps to the
                // selected channel; the grid then takes focus.
                gridView.smoothScrollToPositionFromTop(gridView.getFirstVisiblePosition(), 0, 100);
                livePlayerActivity.channelList.setSelection(livePlayerActivity.channelController.selectedPosition);
                livePlayerActivity.channelList.requestFocus();
                return true;
            default:
                NavigationMenu navigationMenu = (NavigationMenu) target;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if ((keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) || navigationMenu.getActivity() == null) {
                    // Non-arrow keys, and menus not attached to an activity, are left to default
                    // handling.
                    return false;
                }
                NavigationListenerHolder stateHolder = navigationMenu.navigationHolder;
                if (stateHolder != null) {
                    view.getId();
                    KeyNavigationListener keyNavigationListener = stateHolder.navigationListener;
                    if (keyNavigationListener != null) {
                        handleKey = keyNavigationListener.handleKey(keyCode);
                        return handleKey;
                    }
                }
                // With no holder or no listener, arrow keys also fall through to default handling.
                handleKey = false;
                return handleKey;
        }
    }
}
