/*
 * Returns the selected ids to the caller under the extra "selections" with RESULT_OK and closes
 * the picker.
 */
package com.uc.addon.facebook.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class DoneClickListener implements View.OnClickListener {
   final MediaPickerActivity activity;

   DoneClickListener(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      Intent retData = new Intent();
      // toArray yields the long[] MainActivity reads.
      retData.putExtra("selections", this.activity.selectionSet.toArray());
      this.activity.setResult(Activity.RESULT_OK, retData);
      // setResult comes first so that the result is delivered when this activity closes.
      this.activity.finish();
   }
}
