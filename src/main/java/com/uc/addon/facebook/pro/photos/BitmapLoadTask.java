/*
 * Drains ImageLoader's pending stack on a background thread, decoding each file as a downsampled
 * bitmap, caching it and publishing the request so the UI thread can apply it. It exits when the
 * stack is empty, clearing the loader's loadTask so the next request starts a fresh task.
 */
package com.uc.addon.facebook.pro.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

final class BitmapLoadTask
  extends AsyncTask<Object, Object, Object>
{
  final ImageLoader loader;
  private volatile boolean stopped;
  
  BitmapLoadTask(ImageLoader loader)
  {
    this.loader = loader;
  }
  
  @Override
  protected final Object doInBackground(Object... params)
  {
    this.stopped = false;
    while (!this.stopped)
    {
      ImageRequest request;
      synchronized (this.loader)
      {
        // Popping from a stack decodes the most recently queued image first.
        if (this.loader.pendingRequests.size() > 0) {
          request = this.loader.pendingRequests.pop();
        } else {
          request = null;
        }
        if (request == null)
        {
          // Done under the loader's lock, which enqueueRequest also holds, so a request queued
          // after this always finds no task and starts one.
          if (this.loader.loadTask != null) {
            this.loader.loadTask = null;
          }
          return null;
        }
      }
      // Read the bounds first, then decode downsampled by the larger side / 120
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(request.path, options);
      int largerSide = Math.max(options.outWidth, options.outHeight);
      options.inJustDecodeBounds = false;
      // A 1000x800 image gives 1000 / 120 = 8, decoding at one eighth of each side.
      options.inSampleSize = largerSide / 120;
      Bitmap bitmap = BitmapFactory.decodeFile(request.path, options);
      request.bitmap = bitmap;
      synchronized (this.loader.cache)
      {
        if ((bitmap != null) && (!this.loader.cache.containsKey(request.key))) {
          this.loader.cache.put(request.key, bitmap);
        }
      }
      publishProgress(request);
      if (Thread.interrupted()) {
        break;
      }
    }
    return null;
  }
  
  @Override
  protected final void onProgressUpdate(Object... params)
  {
    if ((params != null) && (params.length > 0) && (params[0] != null))
    {
      ImageRequest request = (ImageRequest)params[0];
      if (request.bitmap != null)
      {
        String tag = (String)request.target.getTag();
        // Only apply if the view has not been rebound to another image meanwhile
        if ((request.key.equals(tag)) && (request.target != null) && (request.bitmap != null))
        {
          request.target.setImageBitmap(request.bitmap);
          request.target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
      }
    }
  }
}
