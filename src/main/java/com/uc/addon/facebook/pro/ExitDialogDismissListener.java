/*
 * Finishes the activity every time the exit dialog is dismissed, and logs an exit event only while
 * the shared flag is still true.
 */
package com.uc.addon.facebook.pro;

import android.content.DialogInterface;

import com.uc.addon.facebook.pro.media.EventTracker;

final class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity	activity;
	/**
	 * A one-element array shared with ExitDialogPositiveListener, which sets element 0 to false so
	 * that path is not counted as an exit.
	 */
	final boolean[]		exitOnDismiss;
	
	ExitDialogDismissListener (MainActivity activity, boolean[] exitOnDismiss) {
		this.activity = activity;
		this.exitOnDismiss = exitOnDismiss;
	}
	
	@Override
	public final void onDismiss (DialogInterface dialog) {
		if (exitOnDismiss[0]) {
			EventTracker.logEvent(activity.getApplicationContext(), "facebook_upload", "exit", "button");
		}
		activity.finish();
	}
}
