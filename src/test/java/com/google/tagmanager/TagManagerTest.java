/*
 * Pins two tag-manager behaviours: y.a() yields one shared STRING value holding "", and u() on a
 * message yields exactly the bytes its a(l) writes when j() reports their count.
 */
package com.google.tagmanager;

import static org.junit.Assert.*;

import com.google.analytics.b.a.a.b;
import com.google.analytics.b.a.a.g;
import com.google.tagmanager.a.a_2;
import com.google.tagmanager.a.l;

import java.io.IOException;

import org.junit.Test;

/** The tag-manager pieces. */
public class TagManagerTest {
    /**
     * Minimal a_2 subclass whose j() returns the size passed in and whose a(l) hands the body to
     * output.c, so the test fixes both.
     */
    private static final class Message extends a_2 {
        final byte[] body;
        final int size;

        Message(byte[] body, int size) {
            this.body = body;
            this.size = size;
        }

        @Override
        public int j() {
            return size;
        }

        @Override
        public void a(l output) throws IOException {
            output.c(body);
        }
    }

    @Test
    public void defaultValueIsEmptyString() {
        b value = y.a();
        assertEquals(g.STRING, value.type);
        assertEquals("", value.string);
        // A second call must give the very same object, not an equal copy.
        assertSame(value, y.a());
    }

    @Test
    public void messageBytesAreExactlyWhatItWrites() {
        // Three body bytes with size 3 must come back as those three bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, new Message(new byte[] {1, 2, 3}, 3).u());
    }
}
