/*
 * Reacts to session state changes, refreshing the views first. A failed login gets a toast and a
 * logged event. An open session then requests publish permissions and loads the profile, and a
 * closed session resets the upload.
 */
package com.uc.addon.facebook.pro;

import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.multilang.LanguageManager;

final class SessionStatusCallback implements Session.StatusCallback {
	final MainActivity activity;
	
	SessionStatusCallback (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void call (Session session, SessionState state, Exception exception) {
		activity.updateViews();		
		if (session != null) {
			// The check uses the session's own state, not the state argument.
			if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
				Toast.makeText(activity, LanguageManager.getInstance().getString("login_failed"), Toast.LENGTH_LONG).show();
				EventTracker.logEvent(activity.getApplicationContext(), "facebook_upload", "loginfacebook", "failed");
			}

			if (session.isOpened()) {
				activity.requestPublishPermissions();
				activity.loadProfile();
			} else if (session.isClosed()) {
				activity.resetUpload();
			}
		}
	}
}
