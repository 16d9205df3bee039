package app.player;

import androidx.media3.common.Metadata;

import common.MediaItem;
import common.MediaMetadata;
import common.PlaybackError;
import common.PlaybackParameters;
import common.PlayerCommands;
import common.PlayerListener;
import common.PositionInfo;
import common.Timeline;
import common.TrackInfo;
import common.VideoSize;

import java.util.List;

import text.CueGroup;

/**
 * Forwards player events to the adapter's listener. Every forwarding handler does nothing while no
 * listener is set.
 */
public final class PlayerEventListener implements PlayerListener {
public final VideoPlayerAdapter adapter;

        public PlayerEventListener(VideoPlayerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (adapter.listener == null) return;
            switch (state) {
                case 2: // buffering
                    adapter.listener.onBuffering();
                    break;
                case 3: // ready: apply a pending start position once
                    // The start position is applied on the first ready state, then zeroed so later
                    // ready transitions don't seek back. Zero or a negative value means no start
                    // position.
                    if (adapter.startPositionMs > 0) {
                        adapter.player.seekTo(adapter.player.getCurrentItemIndex(), adapter.startPositionMs, false);
                        adapter.startPositionMs = 0;
                    }
                    break;
                case 4: // ended
                    adapter.listener.onEnded();
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (adapter.listener == null) return;
            if (isPlaying) {
                adapter.listener.onPlaying();
                // The updater is removed before posting, so repeated playing events never run two
                // update chains.
                adapter.handler.removeCallbacks(adapter.positionUpdater);
                adapter.handler.postDelayed(adapter.positionUpdater, 200);
            } else {
                adapter.handler.removeCallbacks(adapter.positionUpdater);
                // Paused is reported only in the ready state, so stops caused by buffering or the
                // end of media don't report a pause.
                if (adapter.player.getPlaybackState() == 3) {
                    adapter.listener.onPaused();
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
            if (adapter.listener != null) {
                adapter.listener.onProgress();
            }
        }

        @Override
        public void onPlayerError(PlaybackError error) {
            if (adapter.listener != null) {
                adapter.listener.onError();
            }
        }

        // === Пустые методы ===
        @Override public void onRenderedFirstFrame() {}
        @Override public void onPlaybackParametersChanged(PlaybackParameters p) {}
        @Override public void onRepeatModeChanged(int state) {}
        @Override public void onPlaybackSuppressionReasonChanged(int state) {}
        @Override public void onTracksChanged(TrackInfo tracks) {}
        @Override public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}
        @Override public void onMediaItemChanged(MediaItem mediaItem) {}
        @Override public void onTimelineChanged(Timeline state, int reason) {}
        @Override public void onMetadata(Metadata metadata) {}
        @Override public void onIsLoadingChanged(boolean isLoading) {}
        @Override public void onShuffleModeEnabledChanged(boolean pc) {}
        @Override public void onCues(List cues) {}
        @Override public void onAvailableCommandsChanged(PlayerCommands reason) {}
        @Override public void onPlayWhenReadyChanged(int state, boolean ready) {}
        @Override public void onPlayerErrorChanged(PlaybackError code) {}
        @Override public void onDeviceVolumeChanged(int codec, boolean ready) {}
        @Override public void onCues(CueGroup state) {}
        @Override public void onVideoSizeChanged(VideoSize state) {}
        @Override public void onSurfaceSizeChanged(int codec, int track) {}
    }
