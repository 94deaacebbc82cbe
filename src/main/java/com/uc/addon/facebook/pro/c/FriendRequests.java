/*
 * Pairs a friend-request count with the request treated as latest.
 */
package com.uc.addon.facebook.pro.c;

public final class FriendRequests {
    public int count = 0;
    public FriendRequest latest = null;
}
