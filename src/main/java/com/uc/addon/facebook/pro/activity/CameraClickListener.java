/*
 * Opens the still-image camera and asks for a result under request code 1000, which Android
 * returns to the activity's onActivityResult.
 */
package com.uc.addon.facebook.pro.activity;

import android.content.Intent;
import android.view.View;

final class CameraClickListener implements View.OnClickListener {
   final MediaPickerActivity activity;

   CameraClickListener(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      Intent cameraIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
      this.activity.startActivityForResult(cameraIntent, 1000);
   }
}
