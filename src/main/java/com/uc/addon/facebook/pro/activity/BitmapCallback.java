/*
 * Delivers a finished thumbnail bitmap along with its media item.
 */
package com.uc.addon.facebook.pro.activity;

import android.graphics.Bitmap;

import com.uc.addon.facebook.pro.media.MediaItem;

interface BitmapCallback {
   void onBitmapLoaded(MediaItem item, Bitmap bitmap);
}
