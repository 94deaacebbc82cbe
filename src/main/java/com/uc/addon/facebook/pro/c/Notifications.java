/*
 * Pairs a notification count with the notification taken as latest.
 */
package com.uc.addon.facebook.pro.c;

public final class Notifications {
    public int count = 0;
    public NotificationItem latest = null;
}
