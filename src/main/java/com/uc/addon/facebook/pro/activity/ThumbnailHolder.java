package com.uc.addon.facebook.pro.activity;

import android.graphics.Bitmap;

import com.uc.addon.facebook.pro.media.MediaItem;

/**
 * A media item and its thumbnail. The loader thread sets the bitmap and the main thread reads it.
 */
final class ThumbnailHolder {
   private final MediaItem item;
   private volatile Bitmap bitmap;

   ThumbnailHolder(MediaItem item) {
      this.item = item;
   }

   final MediaItem getItem() {
      return this.item;
   }

   final Bitmap getBitmap() {
      return this.bitmap;
   }

   final void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   final boolean hasBitmap() {
      return this.bitmap != null;
   }
}
