/*
 * Connects the live player activity to two event sources: gesture callbacks (back, controls, menu,
 * volume, brightness) and player state events. Gesture callbacks change view visibility on the
 * activity directly. Each player event instead posts a LivePlaybackUpdater with a numeric code to
 * the activity's mainHandler, so state updates run on that handler's thread. The activity's
 * backAction decides whether channel clicks and back presses act on playback or on the favourite,
 * delete and move modes.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.evdeto.data.model.Channel;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.ui.activities.LivePlayerActivity;

import app.player.DispatchTask;
import app.events.PlayerGestureCallbacks;
import playback.PlayerListener;

public final class LivePlayerCallbacks implements PlayerGestureCallbacks, PlayerListener
{
	public final LivePlayerActivity activity;

	public LivePlayerCallbacks(LivePlayerActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Logs only when a category is given; null is ignored.
	 */
	public static void logCategorySelected(LiveCategory category, int position) {
		if (category != null) {
			Log.d("LivePlayerActivity", "Category selected: " + category.title + " at index " + position);
		}
	}

	public static void logChannelSelected(Channel channel, int position) {
		if (channel != null) {
			Log.d("LivePlayerActivity", "Channel selected: " + channel.title + " at index " + position);
		}
	}

	@Override
	public void onPlaying() {
		activity.mainHandler.post(new LivePlaybackUpdater(this, 7));
	}

	public void onCategoryClicked(LiveCategory category, int index) {
		Log.d("LivePlayerActivity", "Category clicked: " + category.title + " at index " + index + " with "
				+ (category.channels != null ? category.channels.size() : 0) + " channels");
		// Update header title to the selected category name.
		activity.categoryName.setText(category.title);
		// Load the category's channels into the grid.
		if (category.channels != null) {
			// The grid is refreshed only when the category has a channel list; with null channels
			// only the header title changes. DispatchTask mode 9 is posted to the grid, so it runs
			// after the grid's already queued work.
			activity.channelController.updateChannels(category.channels);
			activity.channelList.post(new DispatchTask(this, 9));
		}
	}

	public void onChannelClicked(Channel channel, int index) {
		Log.d("LivePlayerActivity", "Channel clicked: " + channel.title + " at index " + index);
		// In the add and delete modes a click toggles the channel's flag instead of playing it.
		if (activity.backAction == 1 || activity.backAction == 2) {
			// Toggle the channel's favourite flag.
			Channel channelItem = (Channel) activity.channelController.channelItems.get(index);
			// index refers to channelItems, the possibly filtered list shown in the grid, not the
			// category's full list. XOR with true flips fav, so false becomes true.
			channelItem.fav = ((Channel) activity.channelController.channelItems.get(index)).fav ^ true;
			activity.channelController.channelItems.set(index, channelItem);
			activity.channelController.adapter.notifyDataSetChanged();
		} else {
			// Playback is started first, then the current category and channel selection are
			// recorded as the playing ones.
			activity.triggerPlayback(true);
			activity.playerControls.setVisibility(View.GONE);
			// Remember the current positions.
			activity.categoryController.playingCategory = activity.categoryController.selectedCategory;
			activity.channelController.playingPosition = activity.channelController.selectedPosition;
			activity.popupWindow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		if (activity.navigationMenu != null) {
			activity.navigationMenu.setVisibility(View.GONE);
		}
		activity.playerControls.setVisibility(View.GONE);

		// Back opens the dialog for the active channel mode. For backAction 0 or any other value,
		// it toggles the popup window.
		if (activity.backAction == 1) {
			activity.showAddFavoritesDialog();
		} else if (activity.backAction == 2) {
			activity.showDeleteChannelsDialog();
		} else if (activity.backAction == 3) {
			activity.showMoveChannelsDialog();
		} else {
			if (activity.popupWindow.getVisibility() == View.VISIBLE) {
				activity.popupWindow.setVisibility(View.GONE);
			} else {
				activity.showPopupWindow();
			}
		}
	}

	@Override
	public void onControlsToggled() {
		if (activity.navigationMenu != null) {
			activity.navigationMenu.setVisibility(View.GONE);
		}
		activity.popupWindow.setVisibility(View.GONE);

		// When the controls are being shown, the player's current position is saved in
		// lastPlaybackPosition.
		if (activity.playerControls.getVisibility() == View.VISIBLE) {
			activity.playerControls.setVisibility(View.GONE);
		} else {
			activity.playerControls.setVisibility(View.VISIBLE);
			activity.playerControls.bringToFront();
			activity.lastPlaybackPosition = activity.player.getCurrentPosition();
		}
	}

	@Override
	public void onMenuToggled() {
		// Activities without a navigation menu ignore the toggle.
		if (activity.navigationMenu == null) {
			return;
		}
		if (activity.navigationMenu.getVisibility() == View.VISIBLE) {
			LayoutAnimationController anim = AnimationUtils
					.loadLayoutAnimation(activity, activity.getResources()
							.getIdentifier("layout_animation_from_left", "anim", activity.getPackageName()));
			activity.navigationMenu.setLayoutAnimation(anim);
			activity.navigationMenu.setVisibility(View.GONE);
		} else {
			// Opening the menu first hides the popup and the controls, so only the menu is visible
			// and focused.
			activity.popupWindow.setVisibility(View.GONE);
			activity.playerControls.setVisibility(View.GONE);
			LayoutAnimationController anim = AnimationUtils
					.loadLayoutAnimation(activity, activity.getResources()
							.getIdentifier("layout_animation_from_left", "anim", activity.getPackageName()));
			activity.navigationMenu.setLayoutAnimation(anim);
			activity.navigationMenu.setVisibility(View.VISIBLE);
			activity.navigationMenu.bringToFront();
			activity.navigationMenu.requestFocus();
		}
	}

	@Override
	public void onVolumeChanged(int delta) {
		activity.volumeBrightnessController.adjustVolume(delta);
		activity.volumeBrightnessOverlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBrightnessChanged(int delta) {
		activity.volumeBrightnessController.adjustBrightness(delta);
		activity.volumeBrightnessOverlay.setVisibility(View.VISIBLE);
		Window window = activity.getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		window.setAttributes(winParams);
	}

	@Override
	public void onPaused() {
		activity.mainHandler.post(new LivePlaybackUpdater(this, 3));
	}

	@Override
	public void onOpening() {
		activity.mainHandler.post(new LivePlaybackUpdater(this, 2));
	}

	@Override
	public void onBuffering() {
		activity.mainHandler.post(new LivePlaybackUpdater(this, 1));
	}

	@Override
	public void onEndReached() {
		activity.mainHandler.post(new LivePlaybackUpdater(this, 6));
	}

	@Override
	public void onError() {
		// An error posts update code 4 at once and code 5 after 4000 ms.
		activity.mainHandler.post(new LivePlaybackUpdater(this, 4));
		activity.mainHandler.postDelayed(new LivePlaybackUpdater(this, 5), 4000L);
	}

	@Override
	public void onPositionChanged() {
		// Post only once.
		if (activity.isBusy.compareAndSet(false, true)) {
			// isBusy is switched from false to true atomically, so further position events post
			// nothing until isBusy is false again.
			activity.mainHandler.post(new LivePlaybackUpdater(this, 0));
		}
	}

	@Override
	public void onStopped() {
	}
}
