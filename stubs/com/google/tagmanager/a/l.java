// Stand-in for the tag manager's byte output (shrunk name l): writes into a fixed array.
package com.google.tagmanager.a;

import java.io.IOException;

public final class l {
    private final byte[] buffer;
    private int position;

    private l(byte[] buffer) {
        this.buffer = buffer;
    }

    /** An output that writes into the whole array. */
    public static l a(byte[] buffer) {
        return new l(buffer);
    }

    /** Writes bytes; IOException when they do not fit. */
    public void c(byte[] bytes) throws IOException {
        if (bytes.length > buffer.length - position) {
            throw new IOException("Out of space: " + bytes.length + " bytes at " + position + " of " + buffer.length);
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    /** Checks that the array was filled exactly. */
    public void b() {
        if (position != buffer.length) {
            throw new IllegalStateException("Wrote " + position + " bytes, expected " + buffer.length);
        }
    }
}
