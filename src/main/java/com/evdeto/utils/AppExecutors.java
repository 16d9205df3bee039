package com.evdeto.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared background pool for blocking work, and a way back to the main thread.
 */
public final class AppExecutors {

    private static final Executor IO = Executors.newFixedThreadPool(PlayerConstants.THREAD_POOL_SIZE);

    private AppExecutors() {}

    public static Executor io() {
        return IO;
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
