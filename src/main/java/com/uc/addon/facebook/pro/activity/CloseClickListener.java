/*
 * Handles clicks on the popup's close button by hiding the owning ImageDetailPopup, which also
 * recycles the bitmap it is showing.
 */
package com.uc.addon.facebook.pro.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final ImageDetailPopup owner;
	
	CloseClickListener(ImageDetailPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.hide();
	}
}
