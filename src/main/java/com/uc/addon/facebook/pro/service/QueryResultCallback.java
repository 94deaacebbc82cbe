/*
 * Handles the response to the FQL multi-query sent by QueryUpdateService. A successful response is
 * parsed into an ActivitySummary, which yields the total count and the newest item. Friend
 * requests and inbox threads go to NotificationTask for a name lookup, while plain notifications
 * are shown here directly. On the normal paths the query time is then saved, the next query time
 * is scheduled and the service is stopped, so each service start covers one query.
 */
package com.uc.addon.facebook.pro.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.uc.addon.facebook.pro.c.ActivitySummary;
import com.uc.addon.facebook.pro.c.FriendRequest;
import com.uc.addon.facebook.pro.c.InboxThread;
import com.uc.addon.facebook.pro.c.NotificationItem;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.NotificationSettings;
import com.uc.addon.facebook.pro.media.PageTracker;
import com.uc.addon.multilang.LanguageManager;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryResultCallback implements Request.Callback {

    final QueryUpdateService service;

    QueryResultCallback(QueryUpdateService service) {
        this.service = service;
    }

    @Override
    public final void onCompleted(Response response) {
        // Failed responses, missing graph objects and JSON errors all fall through to the
        // bookkeeping below without notifying.
        if (MediaUtils.isSuccess(response)) {
            GraphObject graphObject = response.getGraphObject();
            if (graphObject != null) {
                JSONObject json = graphObject.getInnerJSONObject();
                if (json != null) {
                    try {
                        ActivitySummary activitySummary = new ActivitySummary();
                        activitySummary.parse(json);
                        int count = activitySummary.getTotalCount();
                        Object latest = activitySummary.getLatest();
                        // Nothing is shown when the count is zero or there is no newest item.
                        if (count > 0 && latest != null) {
                            // Only the NotificationItem branch uses this title; NotificationTask
                            // fetches its own.
                            String title = LanguageManager.getInstance().getString("facebook_notification");
                            if (latest instanceof FriendRequest || latest instanceof InboxThread) {
                                // The count is autoboxed into the Integer that NotificationTask
                                // reads as its second argument.
                                new NotificationTask(service).execute(latest, count);
                            } else if (latest instanceof NotificationItem) {
                                NotificationItem item = (NotificationItem) latest;
                                String text = item.titleText;
                                long time = item.updatedTime;
                                if (text == null) {
                                    text = "";
                                }
                                PageTracker.showNotification(service.getApplicationContext(), title, text, count,
                                        time, 3);
                                NotificationSettings.setLastNotifyTime(service.getApplicationContext(), System.currentTimeMillis());
                            } else {
                                // Any other type from getLatest throws; this is not a
                                // JSONException, so it is not caught here and the steps below do
                                // not run.
                                throw new IllegalArgumentException();
                            }
                        }
                    } catch (JSONException e) {
                        // JSON解析失败
                    }
                }
            }
        }
        // 保存此次查询时间
        Context context = service.getApplicationContext();
        // Saved whether or not the query succeeded; commit writes the preference synchronously.
        long lastQueryTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("last_query_update_time", lastQueryTime)
            .commit();
        // 如果需要下一此查询，计算查询时间
        service.updateNextQueryTime();
        // Ends the service, which onStartCommand kept running while this asynchronous callback was
        // pending.
        service.stopSelf();
    }
}
