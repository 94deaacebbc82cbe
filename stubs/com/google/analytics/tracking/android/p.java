// Stand-in for the analytics library's tracker (shrunk name p): records what it is handed.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class p {
    private static p instance;
    /** Each hit as "category/action/label"; a screen view is "screen/name/label". */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /** Class names of the activities started and stopped, in order. */
    public final List<String> started = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> stopped = Collections.synchronizedList(new ArrayList<String>());
    private String current;

    /** The one tracker. */
    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    /** An activity started. */
    public synchronized void a(Activity activity) {
        current = activity.getClass().getName();
        started.add(current);
    }

    /** The activity last started stopped. */
    public synchronized void a() {
        stopped.add(current);
    }

    /** An event, or a screen view as category "screen" with the screen name as action. */
    public void a(String category, String action, String label) {
        hits.add(category + "/" + action + "/" + label);
    }
}
