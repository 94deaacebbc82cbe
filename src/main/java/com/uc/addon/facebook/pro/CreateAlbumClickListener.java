/*
 * Builds and shows the new-album dialog. It inflates the form, sets every label from the language
 * manager and checks the public privacy option by default. All three privacy radio buttons share
 * one PrivacyRadioListener, which keeps only one of them checked. The yes button gets the name
 * field and the self and friends buttons, which CreateAlbumConfirmListener reads to build the
 * request. The no button only closes the dialog.
 */
package com.uc.addon.facebook.pro;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.view.CustomDialog;
import com.uc.addon.multilang.LanguageManager;

final class CreateAlbumClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	CreateAlbumClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View v) {
		Context context = activity.getApplicationContext();
		EventTracker.logEvent(context, "4");
		EventTracker.logEvent(context, "facebook_upload", "newalbum", "button");
		final View layout = activity.getLayoutInflater().inflate(R.layout.create_album_dialog_layout, null);
		final EditText nameEdit = (EditText)layout.findViewById(R.id.create_album_dlg_name_edit);
		RadioButton privacyPublicButton = (RadioButton)layout.findViewById(R.id.privacy_public);
		RadioButton privacyFriendsButton = (RadioButton)layout.findViewById(R.id.privacy_friends);
		RadioButton privacySelfButton = (RadioButton)layout.findViewById(R.id.privacy_self);
		TextView privacyTitle = (TextView)layout.findViewById(R.id.album_privacy_title);
		
		LanguageManager lang = LanguageManager.getInstance();
		nameEdit.setHint(lang.getString("create_album_dlg_name_edit_hint"));
		privacyTitle.setText(lang.getString("album_privacy_title"));
		privacyPublicButton.setText(lang.getString("privacy_public"));
		privacyFriendsButton.setText(lang.getString("privacy_friends"));
		privacySelfButton.setText(lang.getString("privacy_self"));
		
		// Public is checked before the listeners are attached, so setting this default does not
		// trigger the exclusivity listener.
		privacyPublicButton.setChecked(true);
		// The constructor takes the buttons in the order friends, self, public, which differs from
		// the order they were found above.
		PrivacyRadioListener listener = new PrivacyRadioListener(this, privacyFriendsButton, privacySelfButton, privacyPublicButton);
		privacyPublicButton.setOnCheckedChangeListener(listener);
		privacyFriendsButton.setOnCheckedChangeListener(listener);
		privacySelfButton.setOnCheckedChangeListener(listener);
		
		CustomDialog dialog = new CustomDialog(activity, false);
		dialog.setTitle(lang.getString("create_album"));
		dialog.setContent(layout);
		dialog.setNegativeButton(lang.getString("dlg_no"), new DismissDialogListener(this));
		// Only self and friends are passed, because the confirm listener treats neither being
		// checked as public.
		dialog.setPositiveButton(lang.getString("dlg_yes"), new CreateAlbumConfirmListener(this, nameEdit, privacySelfButton, privacyFriendsButton));
		dialog.show();
	}
}
