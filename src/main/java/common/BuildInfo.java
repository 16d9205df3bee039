package common;

import android.os.Build;

/** The version app.info.ValueHolder reads: the platform's SDK level. */
public final class BuildInfo {
    private BuildInfo() {
    }

    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
