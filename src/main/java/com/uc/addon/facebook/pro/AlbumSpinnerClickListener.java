/*
 * Opens the album chooser popup below the album row, and does nothing while the activity's album
 * list is null or empty. The first click builds the popup, its adapter and its dismiss listener,
 * and later clicks reuse them. Every click reloads the adapter with the current albums and
 * selected index, and the dismiss listener reads the choice back. The shared adapter is stored on
 * the activity so that listener can reach it.
 */
package com.uc.addon.facebook.pro;

import android.content.Context;
import android.view.View;

import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.photos.AlbumAdapter;
import com.uc.addon.facebook.pro.view.AlbumPopupWindow;

final class AlbumSpinnerClickListener implements View.OnClickListener {
	final MainActivity		activity;
	/**
	 * Built on the first click that has albums, then kept for later clicks.
	 */
	private AlbumPopupWindow	albumPopup;
	
	AlbumSpinnerClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View v) {
		if (activity.albums == null || activity.albums.size() == 0) return;
		
		Context context = activity.getApplicationContext();
		EventTracker.logEvent(context, "3");
		EventTracker.logEvent(context, "facebook_upload", "selectalbum", "button");

		activity.uploadFailedTip.setVisibility(View.GONE);
		if (albumPopup == null) {
			albumPopup = new AlbumPopupWindow(activity);
			activity.albumAdapter = new AlbumAdapter(activity);
			albumPopup.setAdapter(activity.albumAdapter);
			albumPopup.setOnDismissListener(new AlbumPopupDismissListener(this));
		}
		
		// These must run on every click, not only on creation, because the album list and selected
		// index can change between openings.
		activity.albumAdapter.setAlbums(activity.albums);
		activity.albumAdapter.setSelectedIndex(activity.selectedAlbumIndex);
		activity.albumAdapter.notifyDataSetInvalidated();
		if (albumPopup.isShowing()) {
			albumPopup.dismiss();
		}
		
		// One list item's height is passed to show() as the vertical offset.
		int offsetY = activity.getResources().getDimensionPixelSize(R.dimen.album_list_item_height);
		albumPopup.show(offsetY, activity.albumLayout);
		activity.albumArrow.setBackgroundResource(R.drawable.album_arrow_up);
	}
}
