/*
 * Gives subclasses a byte-array form of themselves: u allocates an array of length j(), wraps it
 * with l.a, passes the wrapper to a, then calls b on it before returning the array.
 */
package com.google.tagmanager.a;

import java.io.IOException;

public abstract class a_2 implements ap {
    protected int b_3 = 0;

    // Serializes this message into an exactly sized byte array.
    @Override
    public final byte[] u() {
        try {
            byte[] data = new byte[j()];
            l output = l.a(data);
            a(output);
            output.b();
            return data;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }
}
