package strings;

/**
 * The string-building helpers the shrinker outlined (KeyNavigationListener's log line,
 * VlcPlayer.userAgent).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static StringBuilder builderOf(String s1, int i1, String s2, int i2, String s3) {
        return new StringBuilder(s1).append(i1).append(s2).append(i2).append(s3);
    }

    public static StringBuilder startBuilder(String s1, String s2) {
        return new StringBuilder(s1).append(s2);
    }

    public static String buildString(StringBuilder builder, String s1, String s2) {
        return builder.append(s1).append(s2).toString();
    }
}
