/*
 * Receives the series player screen's keyboard-exit, history, search, gesture, player and key
 * callbacks and forwards them to SeriesPlayerActivity. Player state events are posted to uiHandler
 * as SeriesPlayerAction with a numeric mode, so they run on the UI thread in arrival order.
 * Visibility and focus changes are applied directly, so those callbacks must come on the UI
 * thread. Searching filters categoryAdapter and records matching queries in searchHistory.
 */
package app.listeners;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import adapters.HistoryListener;
import views.KeyboardExitListener;
import app.events.PlaybackKeyCallbacks;
import app.events.PlayerGestureCallbacks;
import app.player.DispatchTask;
import app.ui.search.SearchListener;
import playback.PlayerListener;
import repository.SearchHistory;
import com.evdeto.ui.activities.SeriesPlayerActivity;

import java.util.List;

public final class SeriesPlayerCallbacks
    implements KeyboardExitListener,
        HistoryListener,
        SearchListener,
        PlayerGestureCallbacks,
        PlayerListener,
        PlaybackKeyCallbacks {
  public final SeriesPlayerActivity activity;

  public SeriesPlayerCallbacks(SeriesPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onQuerySubmitted(String query) {
    SeriesPlayerActivity activity = this.activity;
    if (activity.serieInfoPanel.getVisibility() == View.VISIBLE) {
      activity.serieInfoPanel.setVisibility(View.GONE);
    }

    Context context = activity;
    android.content.res.Resources res = activity.getResources();
    String animName = "layout_animation_from_right";
    String packageName = activity.getPackageName();
    // The animation is looked up by name at runtime; getIdentifier returns 0 when no anim resource
    // has that name.
    int animId = res.getIdentifier(animName, "anim", packageName);

    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, animId);
    activity.categoryList.setLayoutAnimation(animation);
    activity.categoryList.scheduleLayoutAnimation();

    if (activity.categoryAdapter != null) {
      int count = activity.categoryAdapter.filter(query);

      // Only a non-empty query matching at least one item is saved. A query with 0 matches still
      // filters the list but is not recorded.
      if (!query.isEmpty() && count > 0) {
        activity.searchHistory.add(query);
        activity.refreshSearchHistory();
      }

      // Posted to categoryList so the focus change runs after this call returns and the filter has
      // been applied.
      activity.categoryList.post(new SeriesFocusRunnable(activity, 7));
    }
  }

  @Override
  public void hideControls() {
    activity.playerControlsLayout.setVisibility(View.GONE);
  }

  @Override
  public void onPlaying() {
    // Each player event posts its own mode: 0 paused, 1 buffering, 2 position changed, 3 opening,
    // 4 stopped, 5 end reached, 6 error, 7 playing. Changing a number changes which action runs.
    activity.uiHandler.post(new SeriesPlayerAction(this, 7));
  }

  @Override
  public void onFocusRequested() {
    activity.focusSelectedSerie();
  }

  @Override
  public void showControls() {
    activity.playerControlsLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onError() {
    activity.uiHandler.post(new SeriesPlayerAction(this, 6));
  }

  @Override
  public void onSeek(boolean forward) {
    SeriesPlayerActivity activity = this.activity;
    if (forward) {
      // The controls show only when the seek call returns true. Removing and reposting the hide
      // runnable leaves one pending hide, 5000 ms after the latest seek.
      if (activity.playerControlsView.seekForward(activity.player)) {
        activity.playerControlsLayout.setVisibility(View.VISIBLE);
        activity.uiHandler.removeCallbacks(activity.hideControlsRunnable);
        activity.uiHandler.postDelayed(activity.hideControlsRunnable, 5000L);
      }
    } else {
      if (activity.playerControlsView.seekBackward(activity.player)) {
        activity.playerControlsLayout.setVisibility(View.VISIBLE);
        activity.uiHandler.removeCallbacks(activity.hideControlsRunnable);
        activity.uiHandler.postDelayed(activity.hideControlsRunnable, 5000L);
      }
    }
  }

  @Override
  public void onEndReached() {
    activity.uiHandler.post(new SeriesPlayerAction(this, 5));
  }

  @Override
  public void saveProgressAndStop() {
    SeriesPlayerActivity activity = this.activity;
    // While a serie plays, stopping goes through exitPlayback. Otherwise the list shows, replay
    // progress is saved, the player stops, and DispatchTask mode 12 follows 200 ms later.
    if (activity.isPlaying && activity.selectedSerie != null) {
      SeriesPlayerActivity.exitPlayback(activity);
      return;
    }

    activity.seriesContainer.setVisibility(View.VISIBLE);
    activity.saveReplayProgress();

    if (activity.player != null) {
      activity.player.stop();
    }

    // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
    // one.
    new Handler().postDelayed(new DispatchTask(this, 12), 200L);
  }

  /**
   * onBackPressed, onControlsToggled and onMenuToggled all behave the same.
   */
  @Override
  public void onBackPressed() {
    SeriesPlayerActivity activity = this.activity;
    if (activity.playerControlsLayout.getVisibility() == View.VISIBLE) {
      activity.playerControlsLayout.setVisibility(View.GONE);
    } else {
      activity.showPlayerControls();
      if (activity.player != null) {
        activity.player.getCurrentPosition();
      }
    }
  }

  @Override
  public void onHistorySelected(String item) {
    SeriesPlayerActivity activity = this.activity;
    activity.tvSearchText.setText(item);
    activity.searchController.submitQuery();
  }

  @Override
  public void onBuffering() {
    activity.uiHandler.post(new SeriesPlayerAction(this, 1));
  }

  @Override
  public void onLeftExit() {
    activity.tvSearchText.requestFocus();
  }

  @Override
  public void onPaused() {
    activity.uiHandler.post(new SeriesPlayerAction(this, 0));
  }

  @Override
  public void onVolumeChanged(int step) {
    activity.volumeBrightnessController.adjustVolume(step);
    activity.volumeBrightnessView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onSearchCleared() {
    if (activity.categoryAdapter != null) {
      // The count returned for the empty filter is ignored here.
      activity.categoryAdapter.filter("");
    }
  }

  @Override
  public void onAspectRatioChanged(String aspectRatio, String label) {
    SeriesPlayerActivity activity = this.activity;
    activity.aspectRatio = aspectRatio;
    // The label goes into the controls view's subtitleText.
    activity.playerControlsView.subtitleText.setText(label);
  }

  @Override
  public void onPositionChanged() {
    activity.uiHandler.post(new SeriesPlayerAction(this, 2));
  }

  @Override
  public boolean isControlsVisible() {
    return activity.playerControlsLayout.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onStopped() {
    activity.uiHandler.post(new SeriesPlayerAction(this, 4));
  }

  @Override
  public void onOpening() {
    activity.uiHandler.post(new SeriesPlayerAction(this, 3));
  }

  @Override
  public void onHistoryDeleted(String item) {
    SeriesPlayerActivity activity = this.activity;
    SearchHistory history = activity.searchHistory;
    // List.remove drops only the first equal entry; if the item is absent the list is rewritten
    // unchanged. apply writes the JSON asynchronously under history.key.
    List list = history.load();
    list.remove(item);
    String json = history.gson.toJson(list);
    history.preferences.edit().putString(history.key, json).apply();
    activity.refreshSearchHistory();
  }

  @Override
  public void onBrightnessChanged(int step) {
    SeriesPlayerActivity activity = this.activity;
    activity.volumeBrightnessController.adjustBrightness(step);
    activity.volumeBrightnessView.setVisibility(View.VISIBLE);
    // Passes the window's own attributes back so the window re-applies them after
    // adjustBrightness.
    activity.getWindow().setAttributes(activity.getWindow().getAttributes());
  }

  @Override
  public void onControlsToggled() {
    SeriesPlayerActivity activity = this.activity;
    if (activity.playerControlsLayout.getVisibility() == View.VISIBLE) {
      activity.playerControlsLayout.setVisibility(View.GONE);
    } else {
      activity.showPlayerControls();
      if (activity.player != null) {
        activity.player.getCurrentPosition();
      }
    }
  }

  @Override
  public void onRightExit() {
    activity.categoryList.requestFocus();
  }

  @Override
  public boolean isListVisible() {
    return activity.seriesContainer.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onMenuToggled() {
    SeriesPlayerActivity activity = this.activity;
    if (activity.playerControlsLayout.getVisibility() == View.VISIBLE) {
      activity.playerControlsLayout.setVisibility(View.GONE);
    } else {
      activity.showPlayerControls();
      if (activity.player != null) {
        activity.player.getCurrentPosition();
      }
    }
  }

  @Override
  public void onFocusEscape() {
    activity.focusSelectedSerie();
  }
}
