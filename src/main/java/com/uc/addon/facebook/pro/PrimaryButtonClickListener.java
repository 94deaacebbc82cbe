/*
 * Asks the activity to open a Facebook session when the button is clicked, which starts the login
 * flow.
 */
package com.uc.addon.facebook.pro;

import android.view.View;

final class PrimaryButtonClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	PrimaryButtonClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View v) {
		activity.openFacebookSession();
	}
}
