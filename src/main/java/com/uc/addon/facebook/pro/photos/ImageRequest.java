/*
 * Describes one decode job and carries its bitmap from the background thread to the UI thread;
 * equality by key, path and target lets the loader skip duplicate jobs.
 */
package com.uc.addon.facebook.pro.photos;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

final class ImageRequest
{
  Bitmap bitmap;
  String key;
  String path;
  ImageView target;
  
  @Override
  public final boolean equals(Object other)
  {
    boolean equal = false;
    if ((other != null) && ((other instanceof ImageRequest)))
    {
      ImageRequest request = (ImageRequest)other;
      boolean sameKey = this.key != null ? this.key.equals(request.key) : request.key == null;
      boolean samePath = this.path != null ? this.path.equals(request.path) : request.path == null;
      boolean sameTarget = this.target != null ? this.target.equals(request.target) : request.target == null;
      if ((sameKey) && (samePath) && (sameTarget)) {
        equal = true;
      }
    }
    return equal;
  }
  
  @Override
  public final int hashCode()
  {
    int targetHash = 0;
    if (TextUtils.isEmpty(this.key)) {}
    // The method returns on the first pass, so keyHash stays 0 and the result is the path hash
    // plus the target hash, each 0 when absent; equal requests share both, so it agrees with
    // equals.
    for (int keyHash = 0;; keyHash = this.key.hashCode())
    {
      int pathHash = targetHash;
      if (!TextUtils.isEmpty(this.path)) {
        pathHash = this.path.hashCode();
      }
      if (this.target != null) {
        targetHash = this.target.hashCode();
      }
      return pathHash + keyHash + targetHash;
    }
  }
}
