package com.evdeto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdeto.utils.PreferencesManager;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * Test rule: the stand-in backend on a free port, with fresh preferences pointing the app at it.
 */
public class StandInBackend extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        PreferencesManager.get().clear();
        PreferencesManager.get().putString("server_url", server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** A saved session, as a successful activation leaves it: the screens behind the login check open. */
    public void seedSession() {
        PreferencesManager prefs = PreferencesManager.get();
        prefs.putString("active_code", "2222333344445555");
        prefs.putString("mac", "02:00:00:00:00:00");
        prefs.putString("expired_time", "2099-12-31");
        prefs.putString("hash", "seeded");
    }

    /**
     * Advances the main looper's clock in small steps until the condition holds, for at most 30 s of
     * wall-clock time (a loaded machine runs fewer steps, and background work takes longer, in that time).
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
