package playback;

/** The playing video track: size in pixels and codec name (e.g. "avc"). */
public class TrackInfo {
    public static final TrackInfo EMPTY = new TrackInfo(0, 0, "");

    public final int width;
    public final int height;
    public final String codec;

    public TrackInfo(int width, int height, String codec) {
        this.width = width;
        this.height = height;
        this.codec = codec;
    }
}
