/*
 * Converts ExoPlayer callbacks into calls on the adapter's listener and starts or stops the
 * adapter's 200 ms position updater. Every callback returns early when no listener is set.
 */
package app.player;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlayerEventListener implements Player.Listener {
public final VideoPlayerAdapter adapter;

        public PlayerEventListener(VideoPlayerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (adapter.listener == null) return;
            switch (state) {
                case Player.STATE_BUFFERING: // buffering
                    adapter.listener.onBuffering();
                    break;
                case Player.STATE_READY: // ready: apply a pending start position once
                    // A start position above 0 is applied on the first READY state and then reset
                    // to 0. Later READY states, for example after rebuffering, therefore do not
                    // seek again.
                    if (adapter.startPositionMs > 0) {
                        adapter.player.seekTo(adapter.startPositionMs);
                        adapter.startPositionMs = 0;
                    }
                    break;
                case Player.STATE_ENDED: // ended
                    adapter.listener.onEndReached();
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (adapter.listener == null) return;
            if (isPlaying) {
                adapter.listener.onPlaying();
                // Removing the updater before posting keeps repeated playing events from queuing
                // two updaters, which would report positions twice as often.
                adapter.handler.removeCallbacks(adapter.positionUpdater);
                adapter.handler.postDelayed(adapter.positionUpdater, 200);
            } else {
                adapter.handler.removeCallbacks(adapter.positionUpdater);
                // isPlaying also turns false when buffering or ending, so a pause is reported only
                // while the state is still READY.
                if (adapter.player != null && adapter.player.getPlaybackState() == Player.STATE_READY) {
                    adapter.listener.onPaused();
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            if (adapter.listener != null) {
                adapter.listener.onPositionChanged();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (adapter.listener != null) {
                adapter.listener.onError();
            }
        }

    }
