// Stand-in for the tag manager's message interface (shrunk name ap).
package com.google.tagmanager.a;

import java.io.IOException;

public interface ap {
    /** The message as bytes. */
    byte[] u();

    /** The serialized size in bytes. */
    int j();

    /** Writes the message to the output. */
    void a(l output) throws IOException;
}
