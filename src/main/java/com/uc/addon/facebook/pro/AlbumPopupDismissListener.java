/*
 * When the album popup closes, this turns the arrow back to pointing right. If the adapter's
 * selected index names an album, it makes that album the activity's choice and shows its name.
 */
package com.uc.addon.facebook.pro;

import android.widget.PopupWindow;

import com.uc.addon.facebook.pro.c.Album;

final class AlbumPopupDismissListener implements PopupWindow.OnDismissListener {
	final AlbumSpinnerClickListener owner;
	
	AlbumPopupDismissListener (AlbumSpinnerClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onDismiss() {
		owner.activity.albumArrow.setBackgroundResource(R.drawable.album_arrow_right);
		int selectedIndex = owner.activity.albumAdapter.getSelectedIndex();
		// An index outside the list, for example -1, leaves the earlier choice and label
		// unchanged.
		if (selectedIndex >= 0 && selectedIndex < owner.activity.albums.size()) {
			Album selectedAlbum  = owner.activity.albums.get(selectedIndex);
			
			if (selectedAlbum != null) {
				owner.activity.selectedAlbumIndex = selectedIndex;
				// Clearing the pending id and the default flag lets the index set just above stand
				// as the chosen album.
				owner.activity.pendingAlbumId = null;
				owner.activity.useDefaultAlbum = false;
				owner.activity.albumText.setText(selectedAlbum.name);
			}
		}
	}
}
