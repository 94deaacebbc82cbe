package com.uc.addon.facebook.pro.photos;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

final class ImageRequest
{
  /**
   * Filled in by the load task; it takes no part in equality.
   */
  Bitmap bitmap;
  String key;
  String path;
  ImageView target;
  
  private ImageRequest() {}
  
  ImageRequest(byte paramByte)
  {
    this();
  }
  
  /**
   * Equal when key, path and target all match, with null matching null; enqueueRequest relies on
   * this to skip duplicates.
   */
  @Override
  public final boolean equals(Object paramObject)
  {
    boolean bool = false;
    if ((paramObject != null) && ((paramObject instanceof ImageRequest)))
    {
      ImageRequest localImageRequest = (ImageRequest)paramObject;
      boolean bool1 = this.key != null ? this.key.equals(localImageRequest.key) : localImageRequest.key == null;
      boolean bool2 = this.path != null ? this.path.equals(localImageRequest.path) : localImageRequest.path == null;
      boolean bool3 = this.target != null ? this.target.equals(localImageRequest.target) : localImageRequest.target == null;
      if ((bool1) && (bool2) && (bool3)) {
        bool = true;
      }
    }
    return bool;
  }
  
  @Override
  public final int hashCode()
  {
    int i = 0;
    if (TextUtils.isEmpty(this.key)) {}
    for (int j = 0;; j = this.key.hashCode())
    {
      int k = i;
      if (!TextUtils.isEmpty(this.path)) {
        k = this.path.hashCode();
      }
      if (this.target != null) {
        i = this.target.hashCode();
      }
      return k + j + i;
    }
  }
}
