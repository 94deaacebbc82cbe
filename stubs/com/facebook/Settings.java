// Stand-in for the Facebook Android SDK 3.x Settings.
package com.facebook;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the Facebook Android SDK 3.x Settings: the shared background executor. */
public final class Settings {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "facebook-stub");
        t.setDaemon(true);
        return t;
    });

    private Settings() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
