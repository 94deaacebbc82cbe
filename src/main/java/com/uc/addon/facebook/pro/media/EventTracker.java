package com.uc.addon.facebook.pro.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.p;

/**
 * Usage statistics: numbered stats are counted locally until the browser takes them, events go to
 * analytics.
 */
public final class EventTracker {

    private EventTracker() {
    }

    /**
     * Adds one to the count of the stat id in "local_stats". ExtensionShowMainActivity replays the
     * counts to the browser and clears them.
     */
    public static synchronized void logEvent(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences("local_stats", Context.MODE_PRIVATE);
        prefs.edit().putInt(id, prefs.getInt(id, 0) + 1).commit();
    }

    public static void logEvent(Context context, String category, String action, String label) {
        p.a(context).a(category, action, label);
    }
}
