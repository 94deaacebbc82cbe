/*
 * Reloads media when the watched content changes. It resets and reloads the shared MediaQuery
 * through the activity's resolver, then runs a fresh MediaListTask to rebuild the grid list.
 */
package com.uc.addon.facebook.pro.activity;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;

import com.uc.addon.facebook.pro.media.MediaQuery;

final class ContentChangeObserver extends ContentObserver {
   final MediaQuery scanner;
   final MediaScanTask task;

   ContentChangeObserver(MediaScanTask task, Handler handler, MediaQuery scanner) {
      // The handler decides which thread onChange runs on.
      super(handler);
      this.task = task;
      this.scanner = scanner;
   }

   @Override
   public final void onChange(boolean selfChange) {
      MediaQuery query = this.scanner;
      ContentResolver contentResolver = this.task.activity.getContentResolver();
      query.reset();
      query.load(contentResolver);
      MediaListTask task = new MediaListTask(this.task.activity);
      task.execute(this.task.activity.getApplicationContext());
   }
}
