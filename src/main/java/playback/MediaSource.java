package playback;

/** What to play: the stream link, where to start, and whether it is a live channel. */
public class MediaSource {
    public String url;
    /** In ms; 0 plays from the start. */
    public long startPosition;
    /** A live channel: VLC builds its engine with live options for it. */
    public boolean live;

    public MediaSource(String url) {
        this.url = url;
    }

    public MediaSource(MediaSource source) {
        this.url = source.url;
        this.startPosition = source.startPosition;
        this.live = source.live;
    }
}
