package com.uc.addon.facebook.pro.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes queued requests one at a time until the stack is empty.
 */
final class BitmapLoadTask
  extends AsyncTask<Object, Object, Object>
{
  final ImageLoader loader;
  private volatile boolean stopped;
  
  private BitmapLoadTask(ImageLoader paramImageLoader)
  {
    this.loader = paramImageLoader;
  }
  
  BitmapLoadTask(ImageLoader paramImageLoader, byte paramByte)
  {
    this(paramImageLoader);
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    this.stopped = false;
    while (!this.stopped)
    {
      ImageRequest localImageRequest;
      // Same lock as enqueueRequest, so clearing loadTask and pushing a request cannot interleave.
      synchronized (this.loader)
      {
        if (this.loader.pendingRequests.size() > 0) {
          localImageRequest = this.loader.pendingRequests.pop();
        } else {
          localImageRequest = null;
        }
        if (localImageRequest == null)
        {
          if (this.loader.loadTask != null) {
            this.loader.loadTask = null;
          }
          return null;
        }
      }
      // Read the bounds first, then decode downsampled by the larger side / 120
      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      localOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(localImageRequest.path, localOptions);
      int i = Math.max(localOptions.outWidth, localOptions.outHeight);
      localOptions.inJustDecodeBounds = false;
      // A 1000 px longest side gives inSampleSize 8; sides under 240 px give 0 or 1, both of which
      // mean full size.
      localOptions.inSampleSize = i / 120;
      Bitmap localBitmap = BitmapFactory.decodeFile(localImageRequest.path, localOptions);
      localImageRequest.bitmap = localBitmap;
      synchronized (this.loader.cache)
      {
        // The first bitmap stored for a key is kept; a later decode of the same key is shown but
        // not cached.
        if ((localBitmap != null) && (!this.loader.cache.containsKey(localImageRequest.key))) {
          this.loader.cache.put(localImageRequest.key, localBitmap);
        }
      }
      // onProgressUpdate runs on the UI thread, where the view may be touched.
      publishProgress(new Object[] { localImageRequest });
      if (Thread.interrupted()) {
        break;
      }
    }
    return null;
  }
  
  @Override
  protected final void onProgressUpdate(Object... paramVarArgs)
  {
    if ((paramVarArgs != null) && (paramVarArgs.length > 0) && (paramVarArgs[0] != null))
    {
      ImageRequest localImageRequest = (ImageRequest)paramVarArgs[0];
      if (localImageRequest.bitmap != null)
      {
        String str = (String)localImageRequest.target.getTag();
        // Only apply if the view has not been rebound to another image meanwhile
        if ((localImageRequest.key.equals(str)) && (localImageRequest.target != null) && (localImageRequest.bitmap != null))
        {
          localImageRequest.target.setImageBitmap(localImageRequest.bitmap);
          localImageRequest.target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
      }
    }
  }
}
