package com.evdeto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdeto.data.remote.ApiClient;
import com.evdeto.di.ServiceLocator;
import com.evdeto.utils.PreferencesManager;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import okhttp3.OkHttpClient;

/**
 * Test rule: the stand-in backend on a free port, with fresh preferences pointing the app at it.
 */
public class StandInBackend extends ExternalResource {

    public StandInServer server;
    /** Image-link lookups, and requests held by {@link #heldQuery}, waiting for {@link #releaseImageLinks}. */
    public final AtomicInteger heldImageLinks = new AtomicInteger();
    /** Once image links are held, requests whose URL holds this text wait with them. */
    public volatile String heldQuery;
    private final CountDownLatch imageLinkRelease = new CountDownLatch(1);
    private Field clientField;
    private OkHttpClient appClient;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        PreferencesManager.get().clear();
        PreferencesManager.get().putString("server_url", server.url());
    }

    @Override
    protected void after() {
        imageLinkRelease.countDown();
        if (appClient != null) {
            try {
                clientField.set(ServiceLocator.get().getApiClient(), appClient);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        server.stop();
    }

    /**
     * As on a slow link: the app's image-link lookups (the HEAD requests of its ApiClient) wait
     * until {@link #releaseImageLinks}.
     */
    public void holdImageLinks() throws ReflectiveOperationException {
        clientField = ApiClient.class.getDeclaredField("client");
        clientField.setAccessible(true);
        ApiClient api = ServiceLocator.get().getApiClient();
        appClient = (OkHttpClient) clientField.get(api);
        clientField.set(api, appClient.newBuilder().addInterceptor(chain -> {
            if (!chain.request().method().equals("HEAD")
                    && (heldQuery == null || !chain.request().url().toString().contains(heldQuery))) {
                return chain.proceed(chain.request());
            }
            heldImageLinks.incrementAndGet();
            try {
                imageLinkRelease.await();
                return chain.proceed(chain.request());
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                heldImageLinks.decrementAndGet();
            }
        }).build());
    }

    /** Lets the held image-link lookups go on, and the main looper run what they post. */
    public void releaseImageLinks() {
        imageLinkRelease.countDown();
        idleUntil(() -> heldImageLinks.get() == 0);
        LockSupport.parkNanos(200_000_000);
        shadowOf(Looper.getMainLooper()).idle();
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
