package app.crash.report;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Mode 0 delegates to CrashlyticsReportPersistence.isReportFile and any other mode to
 * isOtherFile. The filter adds no logic of its own.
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
                return CrashlyticsReportPersistence.isReportFile(dir, name);
            default:
                return CrashlyticsReportPersistence.isOtherFile(dir, name);
        }
    }
}
