package com.uc.addon.facebook.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.widget.Button;

import com.uc.addon.multilang.LanguageManager;

import graphstub.GraphServer;

import java.io.File;

import org.junit.Test;

public class SmokeTest extends AppSandbox {
    @Test
    public void smoke() throws Exception {
        assertEquals("Log in", LanguageManager.getInstance().getString("log_in"));
        graph = GraphServer.start();
        MainActivity activity = loggedInMain();
        System.out.println("albums " + activity.albums.size() + " text " + activity.albumText.getText());
        File f = imageFile("big.png", 2000, 1000);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        System.out.println("decode " + o.outWidth + "x" + o.outHeight + " " + o.outMimeType);
        System.out.println("login text " + ((Button) activity.findViewById(R.id.login_button)).getText());
    }
}
