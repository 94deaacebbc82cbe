/*
 * Holds one notification's title text and update time.
 */
package com.uc.addon.facebook.pro.c;

public final class NotificationItem {
    public String titleText = null;
    public long updatedTime = 0;
}
