/*
 * Routes a loaded bitmap to the grid cell that currently shows that item. findHolder searches only
 * visible cells, so a bitmap for a cell scrolled off screen is not applied.
 */
package com.uc.addon.facebook.pro.activity;

import android.graphics.Bitmap;

import com.uc.addon.facebook.pro.media.MediaItem;

final class GridBitmapCallback implements BitmapCallback {
   final MediaGridAdapter adapter;

   GridBitmapCallback(MediaGridAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onBitmapLoaded(MediaItem item, Bitmap bitmap) {
      GridItemHolder holder = this.adapter.findHolder(item);
      if(holder != null) {
         holder.setBitmap(bitmap);
      }

   }
}
