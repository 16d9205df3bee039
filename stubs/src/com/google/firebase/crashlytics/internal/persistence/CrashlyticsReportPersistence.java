/*
 * Stand-in for Firebase Crashlytics' report store, which no registry here serves: only the two file
 * name filters that app.crash.report.ReportFileFilter calls, named by their use: isReportFile()
 * picks the report files of a folder (names starting with "report"), isOtherFile() every other
 * file.
 */
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public final class CrashlyticsReportPersistence {
    private static final String REPORT_FILE_PREFIX = "report";

    private CrashlyticsReportPersistence() {
    }

    public static boolean isReportFile(File dir, String name) {
        return name.startsWith(REPORT_FILE_PREFIX);
    }

    public static boolean isOtherFile(File dir, String name) {
        return !name.startsWith(REPORT_FILE_PREFIX);
    }
}
