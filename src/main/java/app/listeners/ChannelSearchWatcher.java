/*
 * Filters the channel grid of the selected category as the search text changes and replays the
 * grid's slide-in animation after each change. Only onTextChanged does work. The list it rebuilds,
 * channelController.channelItems, is shared with the grid's adapter, so the adapter has to be
 * notified once the list has changed.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.evdeto.data.model.Channel;
import com.evdeto.ui.activities.LivePlayerActivity;

public final class ChannelSearchWatcher implements android.text.TextWatcher
{
	public final LivePlayerActivity activity;

	public ChannelSearchWatcher(LivePlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// With no categories there is nothing to filter, so the category selection is reset and
		// channelItems keeps whatever it already held.
		if (activity.categories.isEmpty()) {
			activity.categoryController.selectedPosition = 0;
			activity.categoryController.selectedCategory = null;
		} else {
			int index = activity.categoryController.selectedPosition;
			activity.channelController.channelItems.clear();
			// Filter the current category's channels by the search text (case-insensitive).
			for (Channel channel : activity.categories.get(index).channels) {
				// Both sides are lowercased, so "news" matches "News 24". Empty search text
				// matches every channel because contains("") is true.
				String channelTitle = channel.title.toLowerCase();
				String searchText = s.toString().toLowerCase();
				if (channelTitle.contains(searchText)) {
					activity.channelController.channelItems.add(channel);
				}
			}
		}

		// Replay the slide-in animation on the channel grid.
		LayoutAnimationController controller = AnimationUtils
				.loadLayoutAnimation(activity,
						activity.getResources()
								.getIdentifier("layout_animation_from_right", "anim", activity.getPackageName()));
		// The controller is set, then the adapter is notified, then the animation is scheduled, so
		// the animation runs over the refreshed items.
		activity.channelList.setLayoutAnimation(controller);
		activity.channelController.adapter.notifyDataSetChanged();
		activity.channelList.scheduleLayoutAnimation();
	}
}
