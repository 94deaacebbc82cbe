/*
 * Runs application-level jobs in the sandbox: install counting in onCreate, the browser invoking
 * the add-on, the launcher's store button, and language handling through LanguageManager. Each
 * test drives real entry points and checks what they leave behind in preferences, recorded hits,
 * started intents and displayed text.
 */
package com.uc.addon.facebook.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.google.analytics.tracking.android.p;
import com.uc.addon.facebook.pro.activity.LauncherActivity;
import com.uc.addon.facebook.pro.extensions.ExtensionShowMainActivity;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.multilang.LanguageManager;
import com.uc.addon.sdk.remote.Browser;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppJobsTest extends AppSandbox {
    /**
     * Exact-match count of a hit string in the hits list held by p.a(app).
     */
    private int count(String hit) {
        return Collections.frequency(p.a(app).hits, hit);
    }

    /** The application loads the en-us table and counts the install events once. */
    @Test
    public void appStartLoadsTextsAndCountsInstallOnce() {
        // Clearing both preferences and recorded hits lets the install events be counted from
        // zero.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        p.a(app).hits.clear();
        app.onCreate();
        // The second onCreate must record nothing new, so the count of 1 below shows the once-only
        // rule holds across restarts of the application object.
        app.onCreate();
        assertEquals("Log in", LanguageManager.getInstance().getString("log_in"));
        assertEquals(1, count("facebook_upload/install/install"));
        assertEquals(1, count("facebook_upload/ucbrowser/uninstall"));
    }

    /** The browser opens the add-on: local stats are replayed and cleared, MainActivity starts. */
    @Test
    public void invokeReplaysStatsAndStartsMain() {
        // Two local events are queued so the replay below has something to send, in order.
        EventTracker.logEvent(app, "2");
        EventTracker.logEvent(app, "2");
        Browser browser = new Browser();
        ExtensionShowMainActivity extension = new ExtensionShowMainActivity();
        extension.attach(app, browser);
        extension.onInvoke();
        // Both logged events arrive at the browser's stat object as key "2", tagged with this
        // package.
        assertEquals(Collections.nCopies(2, "2"), browser.stat.keys);
        assertEquals("com.uc.addon.facebook.pro", browser.stat.packages.get(0));
        // After replay the local_stats preferences must be empty, so a later invoke does not send
        // the same events again.
        assertTrue(app.getSharedPreferences("local_stats", 0).getAll().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // onInvoke keeps the browser it was attached to as the shared one.
        assertSame(browser, ExtensionShowMainActivity.getSharedBrowser());
    }

    /** The launcher's button opens the partner app's store page and closes the launcher. */
    @Test
    public void launcherOpensStorePage() {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        launcher.findViewById(R.id.download_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().startsWith("market://details?id=com.example.partnerapp"));
        // The launcher must finish itself after starting the store intent.
        assertTrue(launcher.isFinishing());
    }

    /** Texts come from the table, and a language change is applied on resume. */
    @Test
    public void languageChangeRelocalizesOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Button login = (Button) controller.get().findViewById(R.id.login_button);
        // Runs posted main-looper work so the button has its table text before it is read.
        idle();
        assertEquals("Log in", login.getText().toString());
        controller.pause();
        // Overwriting the text while paused makes the assertion after resume prove that resume
        // rewrites it from the table.
        login.setText("stale");
        Browser browser = new Browser();
        browser.util.setBrowserLanguage("fr-fr");
        LanguageManager.getInstance().initialize(app, browser);
        controller.resume();
        idle();
        // With fr-fr set, the resumed button still reads "Log in".
        assertEquals("Log in", login.getText().toString());
    }

    /** LanguageManager: a bundled code without its own table falls back to en-us; others keep the saved one. */
    @Test
    public void languageFallsBackToEnglishTable() {
        LanguageManager lm = LanguageManager.getInstance();
        Browser browser = new Browser();
        browser.util.setBrowserLanguage("ru");
        lm.initialize(app, browser);
        // The language code is kept as ru even though the strings come from the en-us table.
        assertEquals("ru", lm.getLanguage());
        assertEquals("Upload", lm.getString("upload"));
        // An unknown key gives "" rather than null or the key.
        assertEquals("", lm.getString("no_such_key"));
        browser.util.setBrowserLanguage("xx");
        // The browser now reports xx but initialize gets null; the language and the saved
        // last_lang must both stay ru.
        lm.initialize(app, null);
        assertEquals("ru", lm.getLanguage());
        assertEquals("ru", app.getSharedPreferences("uc_addon_multilang_last_lang", 0).getString("last_lang", null));
    }
}
