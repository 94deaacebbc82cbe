/*
 * Handles the exit dialog's positive button. It logs the choice, opens a web page in the browser
 * and then finishes the activity.
 */
package com.uc.addon.facebook.pro;

import android.content.Context;
import android.content.DialogInterface;

import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;

final class ExitDialogPositiveListener implements DialogInterface.OnClickListener {
	final MainActivity	activity;
	/**
	 * The same array that ExitDialogDismissListener reads, so the two listeners share one
	 * changeable flag.
	 */
	final boolean[]		exitOnDismiss;

	ExitDialogPositiveListener (MainActivity activity, boolean[] exitOnDismiss) {
		this.activity = activity;
		this.exitOnDismiss = exitOnDismiss;
	}
	
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		Context context = activity.getApplicationContext();
		EventTracker.logEvent(context, "facebook_upload", "opentoview", "button");
		MediaUtils.openUrlInBrowser(context, "https://m.facebook.com");
		// The dismiss listener must not report an exit after this choice
		exitOnDismiss[0] = false;
		activity.finish();
	}
}
