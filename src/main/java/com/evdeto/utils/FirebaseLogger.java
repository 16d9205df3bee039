/*
 * Wraps Firebase Crashlytics and Analytics in static calls. Any exception thrown by Firebase
 * inside these methods is caught and logged as a Logcat warning rather than reaching the caller.
 */
package com.evdeto.utils;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Centralized Firebase logging. Sends throwables to Crashlytics and events to Analytics.
 */
public final class FirebaseLogger {

    private FirebaseLogger() {}

    /**
     * Log.e runs outside the try, so the Logcat entry is written even if Crashlytics fails. With a
     * null throwable, only the breadcrumb "tag: message" is recorded.
     */
    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(tag + ": " + message);
            if (t != null) {
                crashlytics.recordException(t);
            }
        } catch (Exception ex) {
            Log.w("FirebaseLogger", "logError failed: " + ex.getMessage());
        }
    }

    public static void logEvent(android.content.Context context, String eventName) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
        } catch (Exception ex) {
            Log.w("FirebaseLogger", "logEvent failed: " + ex.getMessage());
        }
    }

    /**
     * A null id is sent as an empty string.
     */
    public static void setUserId(String userId) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(userId != null ? userId : "");
        } catch (Exception ex) {
            Log.w("FirebaseLogger", "setUserId failed: " + ex.getMessage());
        }
    }

    /**
     * Sends exactly one string parameter, wrapped in a new Bundle.
     */
    public static void logEvent(android.content.Context context, String eventName, String key, String value) {
        try {
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString(key, value);
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } catch (Exception ex) {
            Log.w("FirebaseLogger", "logEvent failed: " + ex.getMessage());
        }
    }
}
