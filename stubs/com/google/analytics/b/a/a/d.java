// Stand-in for the analytics value builder (shrunk name d).
package com.google.analytics.b.a.a;

import java.util.ArrayList;
import java.util.List;

public final class d {
    g type;
    String string;
    long integer;
    boolean bool;
    final List<b> listItems = new ArrayList<b>();
    final List<b> mapKeys = new ArrayList<b>();
    final List<b> mapValues = new ArrayList<b>();
    boolean containsAppendables;

    /** Sets the kind. */
    public d a(g type) {
        this.type = type;
        return this;
    }

    public d a(String value) {
        this.string = value;
        return this;
    }

    public d a(long value) {
        this.integer = value;
        return this;
    }

    public d a(boolean value) {
        this.bool = value;
        return this;
    }

    /** Adds a list item. */
    public d b(b item) {
        listItems.add(item);
        return this;
    }

    /** Adds a map key. */
    public d c(b key) {
        mapKeys.add(key);
        return this;
    }

    /** Adds a map value. */
    public d d(b value) {
        mapValues.add(value);
        return this;
    }

    /** Sets the appendables flag. */
    public d b(boolean containsAppendables) {
        this.containsAppendables = containsAppendables;
        return this;
    }

    public b a() {
        return new b(this);
    }
}
