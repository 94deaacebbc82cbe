/*
 * Holds one inbox thread's snippet, its author id, title and update time.
 */
package com.uc.addon.facebook.pro.c;

public final class InboxThread {
    public long snippetAuthor = 0;
    public String snippet = null;
    public String title;
    public long updatedTime = 0;
}
