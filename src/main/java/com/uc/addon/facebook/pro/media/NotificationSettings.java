package com.uc.addon.facebook.pro.media;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The switch for the poll's notifications and the time of the last one shown.
 */
public final class NotificationSettings {

    private static final String KEY_ENABLED = "notification_enabled";

    private NotificationSettings() {
    }

    /**
     * On unless the setting screen turned it off.
     */
    public static boolean isEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    /**
     * Milliseconds. QueryUpdateService asks only for items newer than this.
     */
    public static void setLastNotifyTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("last_notify_unread_message_time", time).commit();
    }
}
