package com.uc.addon.facebook.pro.activity;

import android.content.Intent;
import android.view.View;

final class DoneClickListener implements android.view.View.OnClickListener {
   final MediaPickerActivity activity;

   DoneClickListener(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      Intent retData = new Intent();
      // toArray yields the long[] MainActivity reads. -1 is Activity.RESULT_OK.
      retData.putExtra("selections", this.activity.selectionSet.toArray());
      this.activity.setResult(-1, retData);
      this.activity.finish();
   }
}
