package playback;

import android.app.Activity;

import app.player.VideoPlayerAdapter;
import app.vlc.VlcPlayer;

/** Picks the engine from the "preferred_player" setting: "exoplayer", else VLC (the default, "vlc"). */
public final class PlayerFactory {
    private PlayerFactory() {
    }

    public static VideoPlayer create(Activity activity, String type) {
        if ("exoplayer".equals(type)) {
            return new VideoPlayerAdapter(activity);
        }
        return new VlcPlayer(activity);
    }
}
