// Stand-in for the Facebook Android SDK 3.x AppEventsLogger.
package com.facebook;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the Facebook Android SDK 3.x AppEventsLogger: only counts app activations. */
public final class AppEventsLogger {
    private static final AtomicInteger activations = new AtomicInteger();

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        activations.incrementAndGet();
    }

    /** Number of activateApp calls in this process. */
    public static int getActivationCount() {
        return activations.get();
    }
}
