/*
 * While the player is playing and a listener exists, this task reports a position change and
 * reposts itself every 200 ms on the adapter's handler.
 */
package app.player;

import androidx.media3.exoplayer.ExoPlayer;

public final class LoopTask implements Runnable {
public final int kind;

    public final Object target;

        public LoopTask(Object target, int kind) {

            this.kind = kind;

            this.target = target;

        }

    

        @Override
        public final void run() {
switch (kind) {

// Reposting happens only in the playing-with-listener branch, so the loop stops itself once
// playback halts, the player is null or the listener is removed.
case 0: { VideoPlayerAdapter adapter=(VideoPlayerAdapter) target; ExoPlayer player=adapter.player; if(player==null)return; if(player.isPlaying())if(adapter.listener!=null){adapter.listener.onPositionChanged(); adapter.handler.postDelayed(this, 200);} return; }

}}}
