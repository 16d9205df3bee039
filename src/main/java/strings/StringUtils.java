package strings;

/**
 * The string-building helper the shrinker outlined for KeyNavigationListener's log line.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static StringBuilder builderOf(String s1, int i1, String s2, int i2, String s3) {
        return new StringBuilder(s1).append(i1).append(s2).append(i2).append(s3);
    }
}
