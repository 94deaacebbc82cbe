/*
 * Receives the result of album creation and reaches the activity through the confirm and click
 * listeners that started it. It first closes the progress dialog if one is showing. An empty or
 * null id is reported as a failure toast. Otherwise the new album is recorded on the activity,
 * saved as the selected album, and the album list is reloaded.
 */
package com.uc.addon.facebook.pro;

import android.text.TextUtils;
import android.widget.Toast;

import com.uc.addon.facebook.pro.media.CreateAlbumListener;
import com.uc.addon.facebook.pro.album.AlbumManager;
import com.uc.addon.multilang.LanguageManager;

final class CreateAlbumResultCallback implements CreateAlbumListener {
	final CreateAlbumConfirmListener owner;

	CreateAlbumResultCallback (CreateAlbumConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAlbumCreated (String albumId, String name) {
		// Both checks let this callback arrive when no progress dialog exists or it has already
		// closed.
		if (owner.owner.activity.progressDialog != null && owner.owner.activity.progressDialog.isShowing()) {
			owner.owner.activity.progressDialog.dismiss();
		}
		LanguageManager lang = LanguageManager.getInstance();
		if (TextUtils.isEmpty(albumId)) {
			Toast.makeText(owner.owner.activity, lang.getString("create_album_failed"), Toast.LENGTH_SHORT).show();
		} else {
			// The id is stored on the activity, as the pending and the last-used album, and saved as
			// the selected album before the album list reloads.
			owner.owner.activity.pendingAlbumId = albumId;
			owner.owner.activity.albumId = albumId;
			owner.owner.activity.albumText.setText(name);
			Toast.makeText(owner.owner.activity, lang.getString("create_album_success"), Toast.LENGTH_SHORT).show();
			AlbumManager.saveSelectedAlbumId(owner.owner.activity, albumId);
			// Reloading runs last, after the id is stored and saved, so the refreshed list loads
			// with the new album already recorded.
			owner.owner.activity.loadAlbums();
		}
	}
}
