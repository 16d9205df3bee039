package app.crash.report;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Mode 0 delegates to CrashlyticsReportPersistence.a and any other mode to b. The filter adds no
 * logic of its own.
 */
public final class ReportFileFilter implements FilenameFilter {
    public final int mode;

    public ReportFileFilter(int mode) {
        this.mode = mode;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File dir, String name) {
        switch (this.mode) {
            case 0:
                return CrashlyticsReportPersistence.a(dir, name);
            default:
                return CrashlyticsReportPersistence.b(dir, name);
        }
    }
}
