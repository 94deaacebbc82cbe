/*
 * First stage of filling the gallery. It loads the MediaQuery passed as the first execute argument
 * on a background thread, registers a ContentChangeObserver on it, and then starts MediaListTask
 * to build the grid list. Like MediaListTask, it hides the empty view while running, and the
 * observer uses mainHandler, so later reloads run there.
 */
package com.uc.addon.facebook.pro.activity;

import android.os.AsyncTask;

import com.uc.addon.facebook.pro.media.MediaQuery;

final class MediaScanTask extends AsyncTask<Object, Object, Object> {
   final MediaPickerActivity activity;

   MediaScanTask(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final void onPreExecute() {
      if(this.activity.adapter != null) {
         this.activity.adapter.setEmptyHidden(true);
         this.activity.adapter.notifyDataSetChanged();
      }

   }

   @Override
   protected final Object doInBackground(Object... params) {
      MediaQuery query = (MediaQuery)params[0];
      query.load(this.activity.getContentResolver());
      query.registerObserver(new ContentChangeObserver(this, this.activity.mainHandler, query));
      return null;
   }

   @Override
   protected final void onPostExecute(Object aVoid) {
      MediaListTask task = new MediaListTask(this.activity);
      task.execute(this.activity.getApplicationContext());
   }
}
