/*
 * Turns a JSON object holding three FQL result sets into friend-request, inbox and notification
 * holders, each with a row count and the row it treats as latest. It then picks whichever of those
 * latest rows has the newest time. Each section is parsed in its own try block, so a JSONException
 * in one section leaves that holder null while the other sections still load. getLatest and
 * getTotalCount only read what the last parse call stored.
 */
package com.uc.addon.facebook.pro.c;

import android.text.TextUtils;

import com.uc.addon.facebook.pro.media.MediaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivitySummary {
	
	/**
	 * Time of the newest item chosen at the end of parse; it stays 0 when no section has a
	 * positive time.
	 */
	private long latestTime = 0;
	private Object latestItem;
	
	private FriendRequests friendRequests;
	
	/**
	 * A null argument throws at once; otherwise every holder and the latest fields are replaced,
	 * so a second call fully overwrites the first.
	 */
	public final void parse(final JSONObject json) throws JSONException {
		if( json == null ){
			throw new JSONException("JSON Object is null");
		}
		
        JSONArray friendRequestSet = MediaUtils.getFqlResultSet(json, "friendrequests");
        try {
    	    final FriendRequests requests = new FriendRequests();
    	    if( friendRequestSet != null && friendRequestSet.length() > 0 ){
    	        // Only the first row is read and taken as the latest, while count is the full row
    	        // count, so three rows give count 3.
    	        final FriendRequest friendRequest = new FriendRequest();

    	        final JSONObject uidFromWrapper = friendRequestSet.getJSONObject(0);

                if (uidFromWrapper != null) {
                    friendRequest.fromUid = uidFromWrapper.getString("uid_from");
                    // Multiplied by 1000 as a long, so 1400000000 becomes 1400000000000.
                    friendRequest.time = uidFromWrapper.getLong("time") * 1000L;

                    // An empty uid_from is handled like malformed JSON and lands in the catch
                    // below, which leaves friendRequests null.
                    if (TextUtils.isEmpty(friendRequest.fromUid)) {
                        throw new JSONException("Error on uid_from");
                    }
                }
                    
                requests.latest = friendRequest;
                requests.count = friendRequestSet.length();
            } else {
                requests.latest = null;
                requests.count = 0;
            }
    
            friendRequests = requests;
        } catch (JSONException e) {
            // A null holder drops this section from both getTotalCount and the newest-item choice.
            friendRequests = null;
        }

        JSONArray inboxSet = MediaUtils.getFqlResultSet(json, "inbox");
        
        try {
        	final Inbox inbox = new Inbox();
    	    if( inboxSet != null && inboxSet.length() > 0 ){
    	        final InboxThread thread = new InboxThread();
    	        final JSONObject latest = inboxSet.getJSONObject(0);
    	        if( latest != null ){
                	thread.snippetAuthor = latest.getLong("snippet_author");
                	thread.snippet = latest.getString("snippet");
        			thread.updatedTime = latest.getLong("updated_time") * 1000L;
                }
                inbox.latest = thread;
                inbox.count = inboxSet.length();
            } else {
                inbox.latest = null;
                inbox.count = 0;
            }
        	
        	this.inbox = inbox;
        } catch (JSONException e) {
        	inbox = null;
        }
        
        JSONArray notificationSet = MediaUtils.getFqlResultSet(json, "notifications");

        // Unlike the other two sections, this holder is stored before parsing, and the catch
        // resets it to null on failure.
        this.notifications = new Notifications();
        Notifications parsedNotifications = this.notifications;
        
        try {
            if( notificationSet != null && notificationSet.length() > 0 ){
                final NotificationItem item = new NotificationItem();
                final JSONObject latest = notificationSet.getJSONObject(0);
                if( latest != null ){
                	item.titleText = latest.getString("title_text");
                	item.updatedTime = latest.getLong("updated_time") * 1000L;
                }
                parsedNotifications.latest = item;
                parsedNotifications.count = notificationSet.length();
            } else {
            	parsedNotifications.latest = null;
            	parsedNotifications.count = 0;
            }
        } catch (JSONException e) {
            this.notifications = null;
        }
        
        // Sections are compared in a fixed order with strict greater-than, so a tie keeps the
        // earlier one. A friend request and a notification both at 5000 keep the friend request,
        // and an inbox thread at 6000 then wins.
        long time = 0;
        Object latestItem = null;
        
        if( friendRequests != null && friendRequests.latest != null && friendRequests.latest.time > 0 ) {
        	time = friendRequests.latest.time;
        	latestItem = friendRequests.latest;
        }
        
        if( notifications != null && notifications.latest != null && notifications.latest.updatedTime > time ) {
    		time = notifications.latest.updatedTime;
    		latestItem = notifications.latest;
        }

        if( inbox != null && inbox.latest != null && inbox.latest.updatedTime > time ) {
    		time = inbox.latest.updatedTime;
    		latestItem = inbox.latest;
        }
        
        this.latestItem = latestItem;
        this.latestTime = time;
    }
	
	private Notifications notifications;
	
	private Inbox inbox;
	
	public final Object getLatest() {
		return latestItem;
	}
	
	/**
	 * Adds the counts of the holders that parsed; 2 notifications, 1 request and a failed inbox
	 * give 3.
	 */
	public final int getTotalCount() {
        int result = 0;
	    if( notifications != null ) 
	        result += notifications.count;
	    if( friendRequests != null ) 
	        result += friendRequests.count;
	    if( inbox != null )
	        result += inbox.count;
	    
	    return result;
	}

}
