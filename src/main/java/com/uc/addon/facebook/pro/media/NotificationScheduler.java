package com.uc.addon.facebook.pro.media;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Timing of the periodic poll run by QueryUpdateService.
 */
public final class NotificationScheduler {

    private NotificationScheduler() {
    }

    /**
     * Written by QueryResultCallback after each query; 0 before the first one.
     */
    public static long getLastQueryTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_query_update_time", 0);
    }

    /**
     * One hour, in milliseconds.
     */
    public static long getInterval(Context context) {
        return 60 * 60 * 1000L;
    }

    /**
     * Sets an alarm that sends the poll broadcast at time (wall clock, milliseconds). A new call
     * replaces the earlier alarm.
     */
    public static void setNextQueryTime(Context context, long time) {
        Intent intent = new Intent("com.uc.addon.facebook.pro.QUERY_UPDATE_MESSAGE");
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, time, pendingIntent);
    }
}
