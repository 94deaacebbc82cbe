package com.uc.addon.facebook.pro.photos;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Stack;

/**
 * One background task decodes requests from a stack, so the newest request loads first.
 */
public final class ImageLoader
{
  BitmapLruCache cache = new BitmapLruCache();
  BitmapLoadTask loadTask = null;
  Stack<ImageRequest> pendingRequests = new Stack<ImageRequest>();
  
  private synchronized void enqueueRequest(ImageRequest paramImageRequest)
  {
    if (paramImageRequest != null)
    {
      // A request with the same key, path and view is pushed only once.
      if (!this.pendingRequests.contains(paramImageRequest)) {
        this.pendingRequests.push(paramImageRequest);
      }
      // Only one task runs; it clears loadTask under this same lock when the stack empties, so a
      // later request starts a new task.
      if (this.loadTask == null)
      {
        this.loadTask = new BitmapLoadTask(this, (byte)0);
        this.loadTask.execute(new Object[0]);
      }
    }
  }
  
  public final void display(String paramString1, String paramString2, Drawable paramDrawable, ImageView paramImageView, boolean paramBoolean)
  {
    if ((paramImageView == null) || (TextUtils.isEmpty(paramString1)) || (TextUtils.isEmpty(paramString2))) {
      throw new NullPointerException();
    }
    // The tag records the key this view now wants, so results for its earlier key are dropped.
    paramImageView.setTag(paramString1);
    paramImageView.setImageDrawable(paramDrawable);
    paramImageView.setScaleType(ImageView.ScaleType.CENTER);
    synchronized (this.cache)
    {
      Bitmap localBitmap = this.cache.get(paramString1);
      if ((localBitmap != null) && (paramString1.equals(paramImageView.getTag())))
      {
        paramImageView.setImageBitmap(localBitmap);
        paramImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return;
      }
    }
    // When false, only a cache hit is shown and nothing is decoded.
    if (paramBoolean)
    {
      ImageRequest localImageRequest = new ImageRequest((byte)0);
      localImageRequest.key = paramString1;
      localImageRequest.path = paramString2;
      localImageRequest.target = paramImageView;
      enqueueRequest(localImageRequest);
    }
  }
}
