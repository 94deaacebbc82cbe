/*
 * Opens the media picker for a result, passing the ids of images already chosen. If external
 * storage is not mounted, it shows a toast instead.
 */
package com.uc.addon.facebook.pro;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.uc.addon.facebook.pro.activity.MediaPickerActivity;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.multilang.LanguageManager;

final class PickMediaClickListener implements View.OnClickListener {
	/**
	 * Created on the first click without mounted storage and reused after that.
	 */
	private Toast		toast;
	final MainActivity	activity;
	
	PickMediaClickListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View v) {
		if (!MediaUtils.isExternalStorageMounted()) {
			if (toast == null) {
				toast = Toast.makeText(activity, LanguageManager.getInstance().getString("sdcard_unmounted"), Toast.LENGTH_LONG);
			}

			toast.show();
		} else {
			activity.uploadFailedTip.setVisibility(View.GONE);
			// Pass the already selected images so the picker can pre-select them
			long[] selections = null;
			if (activity.selectedPhotos != null && activity.selectedPhotos.size() > 0) {
				selections = new long[activity.selectedPhotos.size()];
				for (int i = 0; i < selections.length; i++) {
					selections[i] = activity.selectedPhotos.get(i).imageId;
				}
			}
			
			Intent intent = new Intent(activity.getBaseContext(), MediaPickerActivity.class);
			intent.putExtra("selections", selections);
			// The activity's result handler must match request code 1002 to receive the picked
			// media.
			activity.startActivityForResult(intent, 1002);

			EventTracker.logEvent(activity.getApplicationContext(), "1");
		}
	}
}
