/*
 * Every notice is made by the builder helper, which sets the small icon and, from API 26, creates
 * the channel first. Each notice is then posted under one of three fixed ids. Progress is posted
 * and cancelled by its own id. Success and failure go through showResult, with a PendingIntent
 * that starts ImageUploadService or QueryUpdateService under a given action. Screen views go to
 * the analytics tracker as "screen" events named after the activity class.
 */
package com.uc.addon.facebook.pro.media;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.analytics.tracking.android.p;
import com.uc.addon.facebook.pro.service.ImageUploadService;
import com.uc.addon.facebook.pro.service.QueryUpdateService;
import com.uc.addon.multilang.LanguageManager;

/**
 * The app's notifications (upload progress, upload result, poll result) and screen views.
 */
public final class PageTracker {

    /**
     * One channel for all notices; its visible name is the localized "facebook" string.
     */
    private static final String CHANNEL_ID = "facebook_pro";
    /**
     * With fixed ids, at most one notice of each kind is shown; posting again under the same id
     * replaces it.
     */
    private static final int ID_PROGRESS = 1;
    /** Failure and success share one id, so a new result replaces the last one. */
    private static final int ID_RESULT = 2;
    private static final int ID_POLL = 3;

    private PageTracker() {
    }

    public static void trackPage(Activity activity) {
        // For example, SettingActivity is sent as category "screen", action "SettingActivity",
        // with no label.
        p.a((Context) activity).a("screen", activity.getClass().getSimpleName(), null);
    }

    /**
     * Ongoing notice "current/total" with a progress bar at percent (0 to 100).
     */
    public static void updateProgress(Context context, int current, int total, int percent) {
        // The bar's maximum is fixed at 100, so current 3, total 5 and percent 40 show "3/5" with
        // the bar at 40. setOnlyAlertOnce keeps the repeated updates from alerting again.
        Notification.Builder builder = builder(context, android.R.drawable.stat_sys_upload)
                .setContentTitle(LanguageManager.getInstance().getString("uploading_photos"))
                .setContentText(current + "/" + total)
                .setProgress(100, percent, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager(context).notify(ID_PROGRESS, builder.build());
    }

    public static void dismissProgress(Context context) {
        manager(context).cancel(ID_PROGRESS);
    }

    /**
     * Tapping the notice starts ImageUploadService's retry of the saved draft.
     */
    public static void reportFailure(Context context, int count) {
        Intent intent = new Intent(context, ImageUploadService.class);
        intent.setAction("com.uc.addon.facebook.pro.UPLOAD_FAILED_MESSAGE");
        // String.format fills count into the localized pattern, so that pattern needs a
        // placeholder that accepts an int.
        showResult(context, android.R.drawable.stat_notify_error,
                String.format(LanguageManager.getInstance().getString("upload_failed_please_retry"), count),
                intent);
    }

    /**
     * Tapping the notice opens Facebook in the browser.
     */
    public static void reportSuccess(Context context, int count) {
        Intent intent = new Intent(context, QueryUpdateService.class);
        intent.setAction("com.uc.addon.facebook.pro.VIEW_FACEBOOK");
        showResult(context, android.R.drawable.stat_sys_upload_done,
                String.format(LanguageManager.getInstance().getString("upload_success"), count), intent);
    }

    /**
     * Removes the failure notice before a retry.
     */
    public static void clearProgress(Context context) {
        // Cancels the shared result id; the progress notice is left to dismissProgress.
        manager(context).cancel(ID_RESULT);
    }

    /**
     * The poll's notice. requestCode (1 friend requests, 2 messages, 3 notifications) tells
     * QueryUpdateService which page the tap opens; time is in milliseconds.
     */
    public static void showNotification(Context context, String title, String text, int count, long time,
            int requestCode) {
        Intent intent = new Intent(context, QueryUpdateService.class);
        intent.setAction("com.uc.addon.facebook.pro.VIEW_UPDATE_MESSAGE");
        // The request code is both the extra and the PendingIntent's request code. The three kinds
        // therefore get separate PendingIntents, and FLAG_UPDATE_CURRENT cannot overwrite one
        // kind's extra with another's.
        intent.putExtra("request_code", requestCode);
        Notification.Builder builder = builder(context, android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(count)
                .setWhen(time)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // All poll kinds post under ID_POLL, so a newer poll notice replaces an older one of any
        // kind.
        manager(context).notify(ID_POLL, builder.build());
    }

    private static void showResult(Context context, int icon, String text, Intent intent) {
        // Both results use request code 0. Their intents differ by action, so they still resolve
        // to separate PendingIntents.
        Notification.Builder builder = builder(context, icon)
                .setContentTitle(LanguageManager.getInstance().getString("facebook"))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager(context).notify(ID_RESULT, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A builder on the app's channel, created first when SDK_INT >= 26.
     */
    private static Notification.Builder builder(Context context, int icon) {
        Notification.Builder builder;
        // Creating a channel whose id already exists does not duplicate it but can update its
        // name, so the channel follows the current language.
        if (Build.VERSION.SDK_INT >= 26) {
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    LanguageManager.getInstance().getString("facebook"), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Before API 26 there are no channels, so the constructor without a channel id is
            // used.
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(icon);
    }
}
