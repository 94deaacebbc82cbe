/*
 * As a dialog button handler, clears the saved draft through the DraftStore singleton and then
 * finishes the activity.
 */
package com.uc.addon.facebook.pro;

import android.content.DialogInterface;

import com.uc.addon.facebook.pro.media.DraftStore;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	final MainActivity	activity;

	LogoutClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		DraftStore.getInstance(activity.getApplicationContext()).clearDraft();
		activity.finish();
	}
}
