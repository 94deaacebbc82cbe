/*
 * Holds one friend request's sender uid, text and time.
 */
package com.uc.addon.facebook.pro.c;

public final class FriendRequest {
    public String fromUid = null;
    public String text;
    public long time = 0;
}
