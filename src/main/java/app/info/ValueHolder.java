/*
 * Singleton; getValue returns BuildInfo.getVersion() afresh on every call.
 */
package app.info;

import common.BuildInfo;

public final class ValueHolder {
    public static final ValueHolder instance = new ValueHolder();

    public final int getValue() {
        return BuildInfo.getVersion();
    }
}
