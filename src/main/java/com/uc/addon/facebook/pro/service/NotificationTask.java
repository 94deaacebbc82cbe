/*
 * Shows a status-bar notification for the newest friend request or inbox thread after looking up
 * the sender's name. QueryResultCallback starts it with two arguments: the item and the unread
 * count. doInBackground fills in the name with a blocking MediaUtils.getUserName call on the
 * active session and returns the same object. onPostExecute then builds the text and shows the
 * notification. A null result, caused by bad arguments, a closed session or an unknown type, shows
 * nothing.
 */
package com.uc.addon.facebook.pro.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.facebook.pro.c.FriendRequest;
import com.uc.addon.facebook.pro.c.InboxThread;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.NotificationSettings;
import com.uc.addon.facebook.pro.media.PageTracker;
import com.uc.addon.multilang.LanguageManager;

final class NotificationTask extends AsyncTask<Object, Object, Object> {

    final QueryUpdateService service;
    /**
     * Copied from the second argument in doInBackground so that onPostExecute can show the total
     * count.
     */
    private int unreadCount = 0;

    NotificationTask(QueryUpdateService service) {
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // 更新用户姓名
        if (args == null || args.length != 2 || args[0] == null) {
            return null;
        }
        // args[1] must be an Integer, or this cast throws on the background thread.
        unreadCount = (Integer) args[1];
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            // 暂不上当前Facebook账号
            return null;
        }
        if (args[0] instanceof FriendRequest) {
            FriendRequest req = (FriendRequest) args[0];
            // The friend request's text field is reused to hold the sender's name.
            req.text = MediaUtils.getUserName(session, req.fromUid);
            return req;
        } else if (args[0] instanceof InboxThread) {
            InboxThread thread = (InboxThread) args[0];
            // snippetAuthor is turned into a String user id for the lookup, and the name is stored
            // in title.
            thread.title = MediaUtils.getUserName(session, String.valueOf(thread.snippetAuthor));
            return thread;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result != null) {
            String title = LanguageManager.getInstance().getString("facebook_notification");
            int requestCode;
            String text;
            long time;
            if (result instanceof FriendRequest) {
                FriendRequest req = (FriendRequest) result;
                if (TextUtils.isEmpty(req.text)) {
                    // An unresolved name falls back to a fixed word so the format string still
                    // gets its argument.
                    req.text = "Someone";
                }
                text = String.format(
                        LanguageManager.getInstance().getString("new_message_friend_request"), req.text);
                time = req.time;
                // Request code 1 marks friend requests and 2 marks messages; QueryUpdateService
                // maps these codes to a page when the notification is tapped.
                requestCode = 1;
            } else if (result instanceof InboxThread) {
                InboxThread thread = (InboxThread) result;
                if (TextUtils.isEmpty(thread.title)) {
                    // Without a name the snippet alone is shown; with one, the text reads
                    // name:snippet.
                    text = thread.snippet;
                } else {
                    text = thread.title + ":" + thread.snippet;
                }
                time = thread.updatedTime;
                requestCode = 2;
            } else {
                throw new IllegalArgumentException();
            }
            if (text == null) {
                text = "";
            }
            PageTracker.showNotification(service.getApplicationContext(),
                    title, text, unreadCount, time, requestCode);
            // Records through NotificationSettings the time the user was last notified.
            NotificationSettings.setLastNotifyTime(service.getApplicationContext(), System.currentTimeMillis());
        }
    }
}
