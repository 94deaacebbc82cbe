/*
 * Runs queryMediaItems on a background thread and passes the resulting list to showItems on the
 * main thread. onPreExecute hides the empty view while the query runs, and onPostExecute shows it
 * again and refreshes the grid.
 */
package com.uc.addon.facebook.pro.activity;

import android.os.AsyncTask;

import java.util.List;

final class MediaListTask extends AsyncTask {
   final MediaPickerActivity activity;

   MediaListTask(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.activity.queryMediaItems();
   }

   @Override
   protected final void onPostExecute(Object result) {
      List photos = (List)result;
      this.activity.showItems(photos);
      // The adapter may still be null when the task finishes; the grid refresh is skipped then.
      if(this.activity.adapter != null) {
         this.activity.adapter.setEmptyHidden(false);
         this.activity.adapter.notifyDataSetChanged();
      }

   }

   @Override
   protected final void onPreExecute() {
      if(this.activity.adapter != null) {
         this.activity.adapter.setEmptyHidden(true);
         this.activity.adapter.notifyDataSetChanged();
      }

   }
}
