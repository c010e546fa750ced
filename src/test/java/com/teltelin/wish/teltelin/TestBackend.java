package com.teltelin.wish.teltelin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/**
 * Shared test set-up: the backend stand-in, started once per test JVM on a free port of this machine, and the
 * settings that point the app at it; plus a bounded wait that lets the main looper run while the app's requests
 * (on real threads) come back.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in (once) and returns its store. Call before the app makes its first request. */
    public static synchronized Store store() {
        if (server == null) {
            try {
                server = new BackendServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("teltelin.baseUrl", server.httpBase());
            System.setProperty("teltelin.wsUrl", server.wsBase());
            System.setProperty("teltelin.wxBaseUrl", server.wxBase());
        }
        return server.getStore();
    }

    public static BackendServer server() {
        store();
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
