/*
 * Pairs an inbox thread count with the thread taken as latest.
 */
package com.uc.addon.facebook.pro.c;

public final class Inbox {
    public int count = 0;
    public InboxThread latest = null;
}
