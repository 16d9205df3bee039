/*
 * Stand-in for Firebase Crashlytics' report store, which no registry here serves: only the two file
 * name filters app.crash.report.ReportFileFilter calls. The stand-in keeps no report files, so
 * neither filter accepts a file.
 */
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public final class CrashlyticsReportPersistence {
    private CrashlyticsReportPersistence() {
    }

    public static boolean a(File dir, String name) {
        return false;
    }

    public static boolean b(File dir, String name) {
        return false;
    }
}
