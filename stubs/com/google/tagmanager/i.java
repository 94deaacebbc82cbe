// Stand-in for the tag manager's logger (shrunk name i): logging is a no-op here.
package com.google.tagmanager;

public final class i {
    public static void a() {
    }
}
