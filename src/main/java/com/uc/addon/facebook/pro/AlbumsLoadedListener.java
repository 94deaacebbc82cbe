/*
 * Hands the album list delivered to the loader's callback straight to MainActivity.onAlbumsLoaded,
 * unchanged.
 */
package com.uc.addon.facebook.pro;

import com.uc.addon.facebook.pro.c.Album;
import com.uc.addon.facebook.pro.media.AlbumsCallback;

import java.util.List;

final class AlbumsLoadedListener implements AlbumsCallback {
	final MainActivity activity;
	
	AlbumsLoadedListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAlbumsLoaded (List<Album> result) {
		activity.onAlbumsLoaded(result);
	}
}
