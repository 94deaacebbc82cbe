/*
 * Shows a loaded drawable as the user's photo, and ignores a null result so the current image
 * stays in place.
 */
package com.uc.addon.facebook.pro;

import android.graphics.drawable.Drawable;

import com.uc.addon.facebook.pro.media.DrawableCallback;

final class PhotoLoadCallback implements DrawableCallback {
	final MainActivity activity;
	
	PhotoLoadCallback (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDrawableLoaded (Drawable result) {
		if (result != null) {
			activity.userPhoto.setImageDrawable(result);
		}
	}
}
