/*
 * Drives the update-poll service under Robolectric against a local GraphServer and checks what it
 * shows, stores and schedules. Each test signs in through the app, drops the in-memory session so
 * the service must reopen the cached token, and runs QueryUpdateService until it stops itself. The
 * test then inspects the shadow notification manager, the default SharedPreferences and the shadow
 * alarm manager. The keys last_query_update_time and last_notify_unread_message_time carry state
 * from one poll to the next, and the one-hour gap between polls is checked through them and the
 * next alarm time.
 */
package com.uc.addon.facebook.pro.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.Session;
import com.uc.addon.facebook.pro.AppSandbox;

import graphstub.GraphServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class PollJobsTest extends AppSandbox {
    /**
     * One hour in milliseconds (60 * 60 * 1000), the gap the tests expect between two polls.
     */
    private static final long HOUR = 3600000L;

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private ShadowNotificationManager notices() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Logs in through the app, then forgets the session as a new process would: the poll opens the cached token. */
    private void signIn() {
        loggedInMain();
        // Only the active session is cleared; the token cached in SharedPreferences stays, so the
        // service has to open it again itself.
        Session.setActiveSession(null);
    }

    /** Runs the poll service for the intent and waits until it stops itself. */
    private QueryUpdateService poll(Intent intent) {
        QueryUpdateService service = Robolectric.buildService(QueryUpdateService.class).create().get();
        // onStartCommand is called directly with start id 1, and the service may finish after it
        // returns, so nothing is read until it has stopped itself.
        service.onStartCommand(intent, 0, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** The poll broadcast starts the service, which shows the newest item with the count and schedules the next poll. */
    @Test
    public void pollNotifiesNewestWithCount() {
        graph = GraphServer.start();
        signIn();
        long lastNotify = 1700000050000L;
        // Stored before the broadcast so the service has a previous notice time to compare items
        // against; afterwards it must have moved to at least the poll start.
        prefs().edit().putLong("last_notify_unread_message_time", lastNotify).commit();
        app.sendBroadcast(new Intent("com.uc.addon.facebook.pro.QUERY_UPDATE_MESSAGE").putExtra("immediately", true));
        idle();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The most recent start is the one the broadcast caused, and it is run by hand below.
        Intent intent = started.get(started.size() - 1);
        assertEquals(QueryUpdateService.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("immediately", false));
        // Taken before the poll so the stored times and the next alarm can be bounded: the alarm
        // must fall between before + HOUR and now + HOUR.
        long before = System.currentTimeMillis();
        poll(intent);
        List<Notification> shown = notices().getAllNotifications();
        assertEquals(1, shown.size());
        // number holds the count of new items, while the text shows only the newest one.
        assertEquals(2, shown.get(0).number);
        assertEquals("Bob Sender commented on your photo.", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(prefs().getLong("last_query_update_time", 0) >= before);
        assertTrue(prefs().getLong("last_notify_unread_message_time", 0) >= before);
        long next = alarms().getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(next >= before + HOUR && next <= System.currentTimeMillis() + HOUR);
    }

    /** A newest inbox thread is shown as "sender name:snippet". */
    @Test
    public void pollNamesSenderOfNewestThread() throws Exception {
        try (java.io.InputStream in = GraphServer.class.getResourceAsStream("/graphstub/graph-seed.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // Without notifications in the seed data, the newest item is an inbox thread, which
            // switches the text to the sender:snippet form.
            data.remove("notifications");
            graph = GraphServer.start(data);
        }
        signIn();
        poll(new Intent());
        // The notice is read only once exactly one has been posted.
        waitFor(() -> notices().size() == 1);
        Notification notice = notices().getAllNotifications().get(0);
        assertEquals(2, notice.number);
        assertEquals("Bob Sender:Are you coming tonight?", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Request code 2 on the tap intent is the code that noticeTapOpensPage maps to the
        // messages page.
        assertEquals(2, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("request_code", 0));
    }

    /** Signed out, or asked again within the hour, the poll asks nothing and shows nothing. */
    @Test
    public void pollSkipsWhenSignedOutOrTooEarly() {
        // With no session and nothing cached, the poll must schedule no alarm at all.
        poll(new Intent());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Clears any session so that the second part starts from the cached token alone.
        Session.setActiveSession(null);
        graph = GraphServer.start();
        signIn();
        // A poll one minute ago is inside the hour, so the run must leave the stored time
        // unchanged and set the alarm at exactly last + HOUR, 59 minutes from now.
        long last = System.currentTimeMillis() - 60000;
        prefs().edit().putLong("last_query_update_time", last).commit();
        poll(new Intent());
        assertEquals(0, notices().size());
        assertEquals(last, prefs().getLong("last_query_update_time", 0));
        assertEquals(last + HOUR, alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    /** Tapping a notice opens friends, messages or notifications in the browser. */
    @Test
    public void noticeTapOpensPage() {
        String[] pages = {"friends", "messages", "notifications"};
        // Request codes 1, 2 and 3 map in that order to friends, messages and notifications; code
        // - 1 indexes pages.
        for (int code = 1; code <= 3; code++) {
            poll(new Intent("com.uc.addon.facebook.pro.VIEW_UPDATE_MESSAGE").putExtra("request_code", code));
            Intent opened = shadowOf(app).getNextStartedActivity();
            // The page is expected to go to the browser through the INVOKE action, with the url in
            // the openurl extra.
            assertEquals("com.UCMobile.intent.action.INVOKE", opened.getAction());
            assertEquals("https://m.facebook.com/" + pages[code - 1], opened.getStringExtra("openurl"));
        }
    }
}
