/*
 * Handles two kinds of start. A tap on one of its notifications opens a mobile Facebook page in
 * the browser. Otherwise it runs a periodic poll for new friend requests, unread inbox threads and
 * unread notifications. The poll runs only when notifications are enabled, a session is open, and
 * either the interval since the last query has passed or the intent asks for an immediate query.
 * It sends one FQL multi-query whose response QueryResultCallback handles, and each path ends by
 * scheduling the next query time and stopping the service, either directly or from the callback.
 */
package com.uc.addon.facebook.pro.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.NotificationScheduler;
import com.uc.addon.facebook.pro.media.NotificationSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUpdateService extends Service {

    public QueryUpdateService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 点击通知Bar的处理
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // The request code set when the notification was shown picks the page: 1 friend
                // requests, 2 messages, 3 notifications; any other value leaves url null.
                if (action.equals("com.uc.addon.facebook.pro.VIEW_UPDATE_MESSAGE")) {
                    Context context = getApplicationContext();
                    EventTracker.logEvent(context, "11");
                    EventTracker.logEvent(context, "facebook_upload", "active", "notification");
                    int requestCode = intent.getIntExtra("request_code", -1);
                    String url = null;
                    switch (requestCode) {
                    case 1:
                        url = "https://m.facebook.com/friends";
                        break;
                    case 2:
                        url = "https://m.facebook.com/messages";
                        break;
                    case 3:
                        url = "https://m.facebook.com/notifications";
                        break;

                    default:
                        break;
                    }
                    MediaUtils.openUrlInBrowser(getApplicationContext(), url);
                } else if (action.equals("com.uc.addon.facebook.pro.VIEW_FACEBOOK")) {
                    MediaUtils.openUrlInBrowser(getApplicationContext(), "https://m.facebook.com");
                }
                // Every intent with an action, including an unknown one, stops the service here
                // and does not poll.
                stopSelf();
                return START_STICKY;
            }
        }
        // 定时对Facebook信息轮询
        boolean immediately = (intent != null ? intent.getBooleanExtra("immediately", false) : false);

        Session session = Session.getActiveSession();

        // When there is no session, or its token was loaded but the session was not opened, it is
        // reopened from the cached token without user interaction.
        if (session == null || SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
            Session.openActiveSessionFromCache(this);
        }

        Application app = getApplication();
        boolean enabled = NotificationSettings.isEnabled(app);
        // The active session is read again because opening from the cache may have replaced it.
        session = Session.getActiveSession();
        boolean opened = session != null && session.isOpened();
        long lastQueryTime = NotificationScheduler.getLastQueryTime(app);
        long interval = NotificationScheduler.getInterval(app);
        long now = System.currentTimeMillis();
        // Skips the query when notifications are disabled, the user is logged out, or the interval
        // has not passed; the immediately extra, false for a null intent, overrides only the
        // interval. Example: last query at 1,000,000 ms and an interval of 1,800,000 ms, so a
        // start at 2,000,000 ms is skipped unless immediately is true.
        if (!enabled || !opened || (now <= lastQueryTime + interval && !immediately)) {
            updateNextQueryTime();
            stopSelf();
        } else {
            session = Session.getActiveSession();
            long lastTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getLong("last_notify_unread_message_time", 0);
            // Converts the stored milliseconds to seconds for comparison with the FQL time
            // columns.
            lastTime = lastTime / 1000;
            // 请求三个接口
            String fixedFrom1 = "select uid_from, time from friend_request where uid_to=me() and time > %1$d";
            String fql1 = String.format(fixedFrom1, lastTime);
            String fixedFrom2 = "select snippet_author, snippet, updated_time from thread where folder_id=0 and unseen<>0 and updated_time > %1$d";
            String fql2 = String.format(fixedFrom2, lastTime);
            String fixedFrom3 = "select title_text, updated_time from notification where recipient_id=me() and is_unread<>0 and updated_time > %1$d";
            String fql3 = String.format(fixedFrom3, lastTime);
            // The three named queries are sent as one JSON object in the q parameter, which is how
            // the /fql endpoint takes a multi-query.
            JSONObject params = new JSONObject();
            try {
                params.put("friendrequests", fql1);
                params.put("inbox", fql2);
                params.put("notifications", fql3);
            } catch (JSONException e) {
            }
            Bundle bundle = new Bundle();
            bundle.putString("q", params.toString());
            Request request = new Request(session, "/fql", bundle, HttpMethod.GET, callback);
            request.executeAsync();
            // The service stays started while the asynchronous request runs; QueryResultCallback
            // stops it.
            return super.onStartCommand(intent, flags, startId);
        }
        return START_STICKY;
    }

    /**
     * 如果需要下一次查询，计算下一次查询的时间
     */
    final void updateNextQueryTime() {
        Context context = getApplicationContext();
        Session session = Session.getActiveSession();
        // Nothing is scheduled when notifications are off or there is no open session.
        if (NotificationSettings.isEnabled(context) && session != null && session.isOpened()) {
            long now = System.currentTimeMillis();
            long lastQueryTime = NotificationScheduler.getLastQueryTime(context);
            long interval = NotificationScheduler.getInterval(context);
            // If the interval has already passed, the next query is one interval from now;
            // otherwise it is one interval after the last query. Example: last query 1,000,
            // interval 600, now 1,200 gives 1,600; now 1,700 gives 2,300.
            if (now > lastQueryTime + interval) {
                NotificationScheduler.setNextQueryTime(context, now + interval);
            } else {
                NotificationScheduler.setNextQueryTime(context, lastQueryTime + interval);
            }
        }
    }

    /**
     * Built with this service so the callback can stop it and schedule the next query.
     */
    private Request.Callback callback = new QueryResultCallback(this);
}
