// Stand-in for the tag manager's number type (shrunk name x): a number, floating or integral.
package com.google.tagmanager;

public final class x {
    private static final x DEFAULT = new x(0L);
    private final Number value;

    public x(Number value) {
        this.value = value;
    }

    /** The default instance, an integral 0. */
    public static x a() {
        return DEFAULT;
    }

    /** True for a floating value. */
    public boolean b() {
        return value instanceof Double || value instanceof Float;
    }

    /** True for an integral value. */
    public boolean c() {
        return !b();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
