/*
 * On each broadcast it is registered for, asks the activity to check again whether storage is
 * mounted; the intent's content is ignored.
 */
package com.uc.addon.facebook.pro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
   final MediaPickerActivity activity;

   RefreshReceiver(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.activity.checkStorageMounted();
   }
}
