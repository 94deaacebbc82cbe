/*
 * Handles the new-album dialog's yes button. A non-empty name starts an asynchronous
 * CreateAlbumTask with a privacy value taken from the radio buttons and shows a progress dialog.
 * It also clears the selected album index and closes the dialog, and the result later arrives in
 * CreateAlbumResultCallback. An empty name shows a toast and leaves the dialog open for another
 * try.
 */
package com.uc.addon.facebook.pro;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.uc.addon.facebook.pro.media.CreateAlbumTask;
import com.uc.addon.multilang.LanguageManager;

final class CreateAlbumConfirmListener implements DialogInterface.OnClickListener {
	final RadioButton			selfButton;
	final RadioButton			friendsButton;
	final EditText				nameEdit;
	final CreateAlbumClickListener	owner;
	/**
	 * Created on the first empty-name attempt and reused, so repeated taps show the same toast.
	 */
	private Toast					toast;

	CreateAlbumConfirmListener (CreateAlbumClickListener owner, EditText nameEdit, RadioButton selfButton, RadioButton friendsButton) {
		this.owner = owner;
		this.nameEdit = nameEdit;
		this.selfButton = selfButton;
		this.friendsButton = friendsButton;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which) {
		Editable editableName = nameEdit.getText();
		if (!TextUtils.isEmpty(editableName)) {
			String name = editableName.toString();
			// Self wins over friends, and anything else, including public, becomes EVERYONE.
			String privacy = null;
			if (selfButton.isChecked()) {
				privacy = "{'value':'SELF'}";
			} else if (friendsButton.isChecked()) {
				privacy = "{'value':'ALL_FRIENDS'}";
			} else {
				privacy = "{'value':'EVERYONE'}";
			}
			owner.activity.showCreatingAlbumDialog();
			
			CreateAlbumTask createAlbumTask = new CreateAlbumTask(owner.activity.getApplicationContext());
			createAlbumTask.setParams(name, privacy);
			createAlbumTask.setListener(new CreateAlbumResultCallback(this));
			createAlbumTask.execute();
			
			// -1 leaves no list position selected while the new album is being created.
			owner.activity.selectedAlbumIndex = -1;
			owner.activity.uploadFailedTip.setVisibility(View.GONE);
			dialog.dismiss();
		} else {
			if (toast == null) {
				toast = Toast.makeText(owner.activity, LanguageManager.getInstance().getString("no_album_name"), Toast.LENGTH_SHORT);
			}

			toast.show();
		}
	}
}
