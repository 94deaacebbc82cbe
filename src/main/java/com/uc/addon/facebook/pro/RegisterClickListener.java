/*
 * Click handler for the register button that opens the registration URL on the Facebook mobile
 * site in a browser, passing the application context to MediaUtils.
 */
package com.uc.addon.facebook.pro;

import android.view.View;

import com.uc.addon.facebook.pro.media.MediaUtils;

final class RegisterClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	RegisterClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
		MediaUtils.openUrlInBrowser(activity.getApplicationContext(), "https://m.facebook.com/r.php");
    }
}
