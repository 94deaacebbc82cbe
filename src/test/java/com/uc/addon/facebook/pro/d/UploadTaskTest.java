/*
 * Checks two parts of the upload path against a local GraphServer. UploadTask.upload() must return
 * code -2 for an empty url and -3 for a Graph error, keeping the error text. ProgressOutputStream
 * must copy bytes into a sink and pass the running total to its listener after each chunk.
 */
package com.uc.addon.facebook.pro.d;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.facebook.Session;
import com.uc.addon.facebook.pro.AppSandbox;

import graphstub.GraphServer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UploadTaskTest extends AppSandbox {

    /**
     * getActiveSession() is dereferenced directly, so this may only be called after loggedInMain()
     * has made a session active.
     */
    private Bundle photo() throws Exception {
        Bundle params = new Bundle();
        params.putString("access_token", Session.getActiveSession().getAccessToken());
        params.putSerializable("photo", imageFile("p.png", 30, 20));
        return params;
    }

    // Rule: result codes -2 (no url), -3 (Graph error with a body).
    @Test
    public void resultCodes() throws Exception {
        graph = GraphServer.start();
        loggedInMain();
        assertEquals(-2, new UploadTask("", photo(), null).upload().code);
        // Album 999 is not known to the GraphServer, so the call must give -3 and keep the Graph
        // error text in body.
        UploadResult unknown = new UploadTask("https://graph.facebook.com/999/photos", photo(), null).upload();
        assertEquals(-3, unknown.code);
        assertTrue(unknown.body.contains("Invalid album id"));
    }

    // Rule: ProgressOutputStream reports running totals per 8192-byte block and per single byte.
    @Test
    public void progressTotals() throws Exception {
        List<Long> totals = new ArrayList<>();
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ProgressOutputStream out = new ProgressOutputStream(sink, totals::add);
        byte[] data = new byte[20010];
        // The write below covers offsets 10 through 20009, so the marked last byte must land at
        // sink index 19999, which shows that the offset is honoured.
        data[20009] = 7;
        out.write(data, 10, 20000);
        out.write(1);
        out.write(2);
        // The 20000 bytes split as 8192 + 8192 + 3616, giving totals 8192, 16384 and 20000; each
        // single-byte write then adds one.
        assertEquals(Arrays.asList(8192L, 16384L, 20000L, 20001L, 20002L), totals);
        assertEquals(20002, sink.size());
        assertEquals(7, sink.toByteArray()[19999]);
    }
}
