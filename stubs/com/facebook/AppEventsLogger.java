// Stand-in for the Facebook Android SDK 3.x AppEventsLogger.
package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook Android SDK 3.x AppEventsLogger: app activations are not reported. */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
