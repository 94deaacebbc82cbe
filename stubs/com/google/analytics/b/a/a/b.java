// Stand-in for the analytics value type (shrunk name b): one value of kind g, built with d.
package com.google.analytics.b.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class b {
    public final g type;
    public final String string;
    public final long integer;
    public final boolean bool;
    public final List<b> listItems;
    /** Map keys, and at the same index their values. */
    public final List<b> mapKeys;
    public final List<b> mapValues;
    public final boolean containsAppendables;

    b(d builder) {
        type = builder.type;
        string = builder.string;
        integer = builder.integer;
        bool = builder.bool;
        listItems = Collections.unmodifiableList(new ArrayList<b>(builder.listItems));
        mapKeys = Collections.unmodifiableList(new ArrayList<b>(builder.mapKeys));
        mapValues = Collections.unmodifiableList(new ArrayList<b>(builder.mapValues));
        containsAppendables = builder.containsAppendables;
    }

    /** A new builder. */
    public static d s() {
        return new d();
    }

    /** Whether the value contains appendables. */
    public boolean r() {
        return containsAppendables;
    }
}
