/*
 * Robolectric tests that drive MainActivity, SettingActivity and QueryUpdateService through login,
 * logout and the notification poll against a GraphServer. They also check ActivitySummary and
 * MediaUtils.getFqlResultSet on hand-built FQL replies. The tests share the AppSandbox fields app
 * and graph and its helpers waitFor, idle, shown and loggedInMain. A test that needs the Graph
 * assigns graph = GraphServer.start() before it builds any activity, so the login requests have a
 * server to reach.
 */
package com.uc.addon.facebook.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;

import com.facebook.Session;
import com.uc.addon.facebook.pro.activity.SettingActivity;
import com.uc.addon.facebook.pro.c.ActivitySummary;
import com.uc.addon.facebook.pro.c.FriendRequest;
import com.uc.addon.facebook.pro.c.InboxThread;
import com.uc.addon.facebook.pro.c.NotificationItem;
import com.uc.addon.facebook.pro.extensions.ExtensionShowMainActivity;
import com.uc.addon.facebook.pro.media.FacebookPermissions;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.NotificationSettings;
import com.uc.addon.facebook.pro.service.QueryUpdateService;
import com.uc.addon.multilang.LanguageManager;
import com.uc.addon.sdk.remote.Browser;

import graphstub.GraphServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SessionJobsTest extends AppSandbox {
    /**
     * Action of the poll broadcast; the test looks for the one sent with the boolean extra
     * "immediately" set to true.
     */
    private static final String POLL = "com.uc.addon.facebook.pro.QUERY_UPDATE_MESSAGE";

    /** Log in loads albums and picture, gets publish permission, sends the poll, shows the main screen. */
    @Test
    public void logInOpensMainScreen() {
        // Started before loggedInMain so that the album, picture and permission requests made
        // during login are answered.
        graph = GraphServer.start();
        MainActivity main = loggedInMain();
        // app's shadow records every broadcast, so the check still passes if the poll was sent
        // before the photo finished loading.
        waitFor(() -> main.userPhoto.getDrawable() != null && shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> POLL.equals(i.getAction()) && i.getBooleanExtra("immediately", false)));
        // The default GraphServer data holds two albums; the album-creation tests in
        // UploadJobsTest count from the same two.
        assertEquals(2, main.albums.size());
        assertTrue(Session.getActiveSession().getPermissions().containsAll(FacebookPermissions.PUBLISH_PERMISSIONS));
        assertFalse(shown(main.findViewById(R.id.login_layout)));
        assertTrue(shown(main.findViewById(R.id.main_content)));
    }

    /** Error path: with the Graph stand-in down the login fails with a toast. */
    @Test
    public void logInWhileGraphDownShowsFailure() {
        // No GraphServer.start() precedes this, so the login has no server to reach.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_button).performClick();
        // Login runs asynchronously, so the wait needs both the closed session and the failure
        // toast before the assertions can read them.
        waitFor(() -> Session.getActiveSession().isClosed() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getString("login_failed"), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main.findViewById(R.id.login_layout)));
        assertFalse(shown(main.findViewById(R.id.main_content)));
    }

    /** Sign-up and the user-photo link open their pages in the browser that invoked the add-on. */
    @Test
    public void signUpAndPhotoLinkOpenInBrowser() {
        Browser browser = new Browser();
        ExtensionShowMainActivity extension = new ExtensionShowMainActivity();
        // The extension is attached to this Browser instance, so the URLs it opens collect in
        // browser.urls.
        extension.attach(app, browser);
        extension.onInvoke();
        // The activity is built from the intent that onInvoke started, so it keeps whatever link
        // to the extension and browser that intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        main.findViewById(R.id.register_button).performClick();
        main.findViewById(R.id.user_photo_cover).performClick();
        // The order follows the clicks: sign-up page first, then the plain mobile site from the
        // photo cover.
        assertEquals(Arrays.asList("https://m.facebook.com/r.php", "https://m.facebook.com"), browser.urls);
    }

    /** Settings turn the poll off, and log out resets the main screen. */
    @Test
    public void settingsStopPollAndLogOut() throws Exception {
        graph = GraphServer.start();
        // The controller is kept so the main screen can later be paused and stopped, as happens
        // when the settings screen covers it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.login_button).performClick();
        // Photos are only selected once login has loaded the albums and the user picture.
        waitFor(() -> main.albums != null && main.userPhoto.getDrawable() != null);
        long id = addToMediaStore(imageFile("a.png", 40, 30));
        // Request code 1002 is the one MainActivity treats as the media picker reply, with
        // "selections" holding media store ids.
        main.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("selections", new long[] {id}));
        assertEquals(1, main.selectedPhotos.size());

        main.findViewById(R.id.setting_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1003, request.requestCode);
        // Puts the main screen in the stopped state it would be in behind SettingActivity before
        // that activity is built.
        controller.pause().stop();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();

        // One click leaves notifications disabled, so the checkbox starts in the enabled state.
        settings.findViewById(R.id.notification_check).performClick();
        assertFalse(NotificationSettings.isEnabled(app));
        ServiceController<QueryUpdateService> poll = Robolectric.buildService(QueryUpdateService.class).create();
        // The service is started with an empty intent; with notifications off it must stop itself
        // and leave no alarm scheduled.
        poll.get().onStartCommand(new Intent(), 0, 1);
        assertTrue(shadowOf(poll.get()).isStoppedBySelf());
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());

        settings.findViewById(R.id.logout_button).performClick();
        // Lets the work posted by the logout click run before the activity state is checked.
        idle();
        assertTrue(settings.isFinishing());
        // Robolectric does not hand results back on its own, so the settings result is delivered
        // to the main screen under the original request.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shown(main.findViewById(R.id.login_layout)));
        assertFalse(shown(main.findViewById(R.id.main_content)));
        // Logout clears the loaded albums, the photo selection and the user picture, not only the
        // visible layout.
        assertNull(main.albums);
        assertNull(main.selectedPhotos);
        assertNull(main.userPhoto.getDrawable());
    }

    /**
     * Builds the three-section reply that ActivitySummary parses: friendrequests, inbox,
     * notifications, each with an FQL result set. Each argument is the inside of a JSON array, so
     * "" gives an empty section and "a,b" gives two rows.
     */
    private static JSONObject reply(String friendRequests, String inbox, String notifications) throws Exception {
        return new JSONObject("{data:[{name:'friendrequests',fql_result_set:[" + friendRequests
                + "]},{name:'inbox',fql_result_set:[" + inbox + "]},{name:'notifications',fql_result_set:["
                + notifications + "]}]}");
    }

    /**
     * Parses into a fresh ActivitySummary so each case starts from an empty summary.
     */
    private static ActivitySummary summary(JSONObject json) throws Exception {
        ActivitySummary summary = new ActivitySummary();
        summary.parse(json);
        return summary;
    }

    /** Rule: the latest item is the newest of the three sections; a thread must be strictly newer. */
    @Test
    public void activitySummaryPicksNewest() throws Exception {
        String request = "{uid_from:'5',time:100}";
        String thread = "{snippet_author:5,snippet:'hi',updated_time:200}";
        ActivitySummary s = summary(reply(request, thread, "{title_text:'n',updated_time:150}"));
        // One row per section counts 3; latest is decided by time: request 100, thread 200,
        // notification 150.
        assertEquals(3, s.getTotalCount());
        // The thread's updated_time of 200 is read as 200000, so times are kept in milliseconds
        // (seconds times 1000).
        assertEquals(200000L, ((InboxThread) s.getLatest()).updatedTime);
        s = summary(reply(request, thread, "{title_text:'n',updated_time:200}"));
        assertTrue("tie keeps the earlier pick", s.getLatest() instanceof NotificationItem);
        // Two requests and nothing else give a total of 2, so the total counts rows, not sections.
        s = summary(reply(request + "," + request, "", ""));
        assertEquals(2, s.getTotalCount());
        assertEquals("5", ((FriendRequest) s.getLatest()).fromUid);
        // With every section empty there is no latest item, and parse does not fail.
        assertNull(summary(reply("", "", "")).getLatest());
        // Request time 300 beats the notification's 150 across sections.
        s = summary(reply("{uid_from:'5',time:300}", "", "{title_text:'n',updated_time:150}"));
        assertTrue("a newer friend request stays the latest", s.getLatest() instanceof FriendRequest);
    }

    /** Rule: a malformed section is dropped from the total while the others still count. */
    @Test
    public void activitySummaryDropsMalformedSections() throws Exception {
        String notes = "{title_text:'n',updated_time:150},{title_text:'m',updated_time:140}";
        // The request with an empty uid_from and the thread without a snippet are both dropped,
        // leaving the two notifications: total 2, and "n" at 150 is newer than "m" at 140.
        ActivitySummary s = summary(reply("{uid_from:'',time:300}", "{snippet_author:5,updated_time:400}", notes));
        assertEquals(2, s.getTotalCount());
        assertEquals("n", ((NotificationItem) s.getLatest()).titleText);
        // The notification lacks updated_time and is dropped; of what remains the request at 100
        // beats the thread at 90.
        s = summary(reply("{uid_from:'5',time:100}", "{snippet_author:5,snippet:'x',updated_time:90}", "{title_text:'n'}"));
        assertEquals(2, s.getTotalCount());
        assertTrue(s.getLatest() instanceof FriendRequest);
        // A reply that holds only the inbox section still parses, so absent sections are treated
        // as empty.
        s = summary(new JSONObject("{data:[{name:'inbox',fql_result_set:[{snippet_author:5,snippet:'x',updated_time:9}]}]}"));
        assertEquals(1, s.getTotalCount());
        assertTrue(s.getLatest() instanceof InboxThread);
    }

    /** Rule: MediaUtils.getFqlResultSet finds a result set by name, else gives null. */
    @Test
    public void fqlResultSetByName() throws Exception {
        JSONObject json = new JSONObject("{data:[{name:'a',fql_result_set:[1]},{name:'b',fql_result_set:[2,3]}]}");
        // Section "b" holds two entries, 2 and 3.
        assertEquals(2, MediaUtils.getFqlResultSet(json, "b").length());
        assertNull(MediaUtils.getFqlResultSet(json, "c"));
        assertNull(MediaUtils.getFqlResultSet(json, ""));
        // When data is an object rather than an array, the lookup gives null and does not throw.
        assertNull(MediaUtils.getFqlResultSet(new JSONObject("{data:{name:'b'}}"), "b"));
    }
}
