/*
 * Click handler, attached to the user photo cover, that opens the Facebook mobile site in a
 * browser through MediaUtils with the application context.
 */
package com.uc.addon.facebook.pro;

import android.view.View;

import com.uc.addon.facebook.pro.media.MediaUtils;

final class FacebookLinkListener implements View.OnClickListener {

	final MainActivity activity;
	
	FacebookLinkListener(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
		MediaUtils.openUrlInBrowser(activity.getApplicationContext(), "https://m.facebook.com");
    }
}
