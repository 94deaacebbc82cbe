/*
 * Fills the activity's button and label texts and the description hint with strings from the
 * language manager. Because it is a Runnable, it can be posted to run once those views exist.
 */
package com.uc.addon.facebook.pro;

import android.widget.TextView;

import com.uc.addon.multilang.LanguageManager;

final class LocalizeTextRunnable implements Runnable {
	final MainActivity activity;
	
	LocalizeTextRunnable (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		LanguageManager lang = LanguageManager.getInstance();
		((TextView)activity.uploadButton).setText(lang.getString("upload"));
		activity.uploadText.setText(lang.getString("facebook"));
		activity.loginButton.setText(lang.getString("log_in"));
		activity.registerButton.setText(lang.getString("sign_up"));
		activity.galleryButton.setText(lang.getString("select_from_local_gallery"));
		activity.descriptionEdit.setHint(lang.getString("description_say_something"));
	}
}
