/*
 * Closes the new-album dialog when its no button is pressed, without reading the form or changing
 * any activity state.
 */
package com.uc.addon.facebook.pro;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final CreateAlbumClickListener owner;
	
	DismissDialogListener (CreateAlbumClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
