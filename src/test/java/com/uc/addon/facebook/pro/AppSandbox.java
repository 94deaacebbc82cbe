/*
 * Base class for the Robolectric tests: before each test it resets static state the app keeps
 * across tests, reinitializes LanguageManager without a browser, clears the Facebook session,
 * mounts external storage and registers MediaStoreProvider under "media". Subclasses that start a
 * GraphServer store it in graph so the teardown stops it. The helpers make image files, add them
 * to the media store, run the main looper until a condition holds, and bring MainActivity to a
 * logged-in state with albums loaded.
 */
package com.uc.addon.facebook.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.Session;
import com.uc.addon.facebook.pro.extensions.ExtensionShowMainActivity;
import com.uc.addon.facebook.pro.media.AlbumLoadTask;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.ProfileLoadTask;
import com.uc.addon.facebook.pro.service.ImageUploadService;
import com.uc.addon.multilang.LanguageManager;

import graphstub.GraphServer;
import mediastore.MediaStoreProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app in its host: a fresh FacebookApplication per test, the media store stand-in registered,
 * storage mounted, the app's static state reset, and the Graph stand-in stopped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSandbox {
    protected Application app;
    /**
     * Null unless a test assigns it; only a non-null server is stopped after the test.
     */
    protected GraphServer graph;

    @Before
    public final void setUpSandbox() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test within one JVM, so each is reset by name; a renamed
        // field makes getDeclaredField throw and every test fail in setup.
        setStatic(DraftStore.class, "instance", null);
        setStatic(AlbumLoadTask.class, "current", null);
        setStatic(ProfileLoadTask.class, "current", null);
        // Passed as a boxed false; Field.set unboxes it into the boolean field.
        setStatic(ImageUploadService.class, "uploading", false);
        setStatic(ExtensionShowMainActivity.class, "sSharedBrowser", null);
        // The browser is nulled before initialize so that the null-browser call below does not
        // pick up a browser kept from an earlier test.
        Field browser = LanguageManager.class.getDeclaredField("browser");
        browser.setAccessible(true);
        browser.set(LanguageManager.getInstance(), null);
        LanguageManager.getInstance().initialize(app, null);
        // Every test starts with no active Facebook session, so it is logged out until it logs in.
        Session.setActiveSession(null);
        // imageFile writes under getExternalFilesDir, which needs storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Content URIs with authority "media", such as
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI, then resolve to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public final void tearDownSandbox() {
        if (graph != null) {
            graph.stop();
        }
    }

    /**
     * Sets a static field by name, even a private one; a null target in Field.set is what makes it
     * static.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main-looper tasks queued so far, e.g. callbacks posted by views or by background
     * work that has finished.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 15 seconds from the first call.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first lets results posted to the main looper by background threads land
            // before the condition is checked.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short sleep gives background threads time to progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A real PNG file of the given size, in the app's external files folder. */
    protected File imageFile(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3b5998));
        g.fillRect(0, 0, width, height);
        g.dispose();
        // An existing file with the same name is overwritten, which tests use to bring a deleted
        // file back at the same path.
        File file = new File(app.getExternalFilesDir(null), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Puts the file into the media store stand-in and gives its id. */
    protected long addToMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The inserted row's URI ends in its id, e.g. a URI ending in /7 gives 7.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** MainActivity after a log-in through its button, with the albums loaded. */
    protected MainActivity loggedInMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.login_button).performClick();
        // Logging in is asynchronous; the activity is usable once its albums field has been
        // filled.
        waitFor(() -> activity.albums != null);
        return activity;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
