/*
 * Shows an image file in an ImageView: a placeholder goes up at once, a cached bitmap replaces it
 * right away, and otherwise a request is queued for BitmapLoadTask, which decodes it off the UI
 * thread. The cache is guarded by its own monitor, while the request stack and loadTask are
 * guarded by the loader's.
 */
package com.uc.addon.facebook.pro.photos;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Stack;

public final class ImageLoader
{
  BitmapLruCache cache = new BitmapLruCache();
  BitmapLoadTask loadTask = null;
  Stack<ImageRequest> pendingRequests = new Stack<ImageRequest>();
  
  private synchronized void enqueueRequest(ImageRequest request)
  {
    if (request != null)
    {
      // Requests equal by key, path and target are queued only once.
      if (!this.pendingRequests.contains(request)) {
        this.pendingRequests.push(request);
      }
      if (this.loadTask == null)
      {
        this.loadTask = new BitmapLoadTask(this);
        this.loadTask.execute();
      }
    }
  }
  
  public final void display(String key, String path, Drawable placeholder, ImageView imageView, boolean decodeIfMissing)
  {
    if ((imageView == null) || (TextUtils.isEmpty(key)) || (TextUtils.isEmpty(path))) {
      throw new NullPointerException();
    }
    // The tag marks which key the view currently wants, so late results for an older key are
    // dropped.
    imageView.setTag(key);
    imageView.setImageDrawable(placeholder);
    imageView.setScaleType(ImageView.ScaleType.CENTER);
    synchronized (this.cache)
    {
      Bitmap bitmap = this.cache.get(key);
      if ((bitmap != null) && (key.equals(imageView.getTag())))
      {
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return;
      }
    }
    if (decodeIfMissing)
    {
      ImageRequest request = new ImageRequest();
      request.key = key;
      request.path = path;
      request.target = imageView;
      enqueueRequest(request);
    }
  }
}
