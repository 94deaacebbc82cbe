/*
 * Unchecks the other two privacy buttons whenever one becomes checked, finding which button
 * changed by its view id.
 */
package com.uc.addon.facebook.pro;

import android.widget.CompoundButton;
import android.widget.RadioButton;

// Keeps the three privacy options mutually exclusive
final class PrivacyRadioListener implements CompoundButton.OnCheckedChangeListener {
	final RadioButton			publicButton;
	final RadioButton			friendsButton;
	final RadioButton			selfButton;
	final CreateAlbumClickListener	owner;
	
	/**
	 * The arguments arrive as friends, self, public, matching the call in
	 * CreateAlbumClickListener.
	 */
	PrivacyRadioListener(CreateAlbumClickListener owner, RadioButton friendsButton, RadioButton selfButton, RadioButton publicButton) {
		this.owner = owner;
		this.publicButton = publicButton;
		this.friendsButton = friendsButton;
		this.selfButton = selfButton;
	}
	
	@Override
	public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
		int checkedId = buttonView.getId();
		// Uncheck events are ignored. The setChecked(false) calls below re-enter this method with
		// isChecked false, so they stop there instead of cascading.
		if (isChecked) {
			// An id outside the three privacy ids falls through with no change.
			switch (checkedId) {
				case R.id.privacy_public: {
					friendsButton.setChecked(false);
					selfButton.setChecked(false);
					break;
				}
				
				case R.id.privacy_friends: {
					publicButton.setChecked(false);
					selfButton.setChecked(false);
					break;
				}
				
				case R.id.privacy_self: {
					friendsButton.setChecked(false);
					publicButton.setChecked(false);
					break;
				}
			}
		}
	}
}
