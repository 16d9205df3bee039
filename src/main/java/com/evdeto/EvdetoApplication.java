package com.evdeto;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.evdeto.di.ServiceLocator;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Application principale — gère l'initialisation globale de l'app.
 */
public class EvdetoApplication extends MultiDexApplication {

    @Override
    public final void onCreate() {
        super.onCreate();

        // 1. GMS Security Provider — mise à jour du fournisseur TLS
        try {
            // Runs first so later TLS connections, including Firebase's, use the updated provider;
            // the call blocks the main thread until it finishes.
            ProviderInstaller.installIfNeeded(this);
            Log.d("EvdetoApplication", "TLS provider updated successfully");
        } catch (Exception e) {
            // GooglePlayServicesNotAvailable, GooglePlayServicesRepairable, etc.
            // L'app continue
            Log.w("EvdetoApplication", "TLS provider update failed: " + e.getMessage());
        }

        // 2. Firebase Crashlytics — complètement isolé dans son propre try-catch
        //
        // Firebase ne doit JAMAIS crasher le démarrage.
        //    Toute exception est catchée, loguée et ignorée. L'app continue de tourner.
        try {
            // Initialiser Firebase manuellement
            com.google.firebase.FirebaseApp.initializeApp(this);

            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Forces collection on at every launch, overriding any manifest setting.
            crashlytics.setCrashlyticsCollectionEnabled(true);

            // Déclencher l'envoi des crashes non envoyés lors de sessions précédentes
            crashlytics.sendUnsentReports();

            // Log de démarrage normal
            crashlytics.log("App started — v3.5.5");
            // The version is hard-coded here and in the log line above, so both must change
            // together with each release.
            crashlytics.setCustomKey("app_version", "3.5.5");

            // Confirmation dans Logcat : Firebase opérationnel
            android.util.Log.d("EvdetoApplication", "Firebase OK — apps: " +
                    com.google.firebase.FirebaseApp.getApps(this).size());

            // ── Pipeline test — la sonde n'est envoyée qu'UNE FOIS ──

            android.content.SharedPreferences prefs = getSharedPreferences("firebase_test", MODE_PRIVATE);

            // 1. Crash non-fatal — prouve le pipeline crash reporting
            if (!prefs.getBoolean("probe_sent", false)) {
                // The flag is written only after recordException returns, so an exception before
                // it leaves the probe to be retried next launch; apply() saves asynchronously.
                crashlytics.recordException(new Exception("Firebase pipeline probe — first launch"));
                prefs.edit().putBoolean("probe_sent", true).apply();
            }



        } catch (Exception e) {
            // Firebase ne doit jamais empêcher l'appli de démarrer
            // Réseau bloqué, config manquante, Play Services absent — tous catchés ici
            android.util.Log.e("EvdetoApplication", "Firebase init failed: " + e.getMessage(), e);
        }

        // 3. ServiceLocator
        ServiceLocator.init(this);
    }
}
