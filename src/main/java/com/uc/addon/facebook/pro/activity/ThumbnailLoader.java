package com.uc.addon.facebook.pro.activity;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Decodes grid thumbnails from the image files, sampled so the shorter side stays at about 120 px.
 */
final class ThumbnailLoader {
   private static final int SIZE = 120;
   /**
    * Decode buffer reused between loads. It is taken and put back atomically, so two loader
    * threads never share it. clearCache drops it.
    */
   private final AtomicReference<byte[]> buffer = new AtomicReference<byte[]>();

   ThumbnailLoader(Context context) {
   }

   /**
    * Leaves the holder without a bitmap when the file is missing or cannot be decoded.
    */
   final void loadThumbnail(ThumbnailHolder holder) {
      String path = holder.getItem().path;
      if(path == null) {
         return;
      }

      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, opts);
      if(opts.outWidth <= 0 || opts.outHeight <= 0) {
         return;
      }

      // Powers of two while the shorter side stays at least SIZE. For example, 3000x2000 gives 8,
      // which decodes 375x250.
      int sample = 1;
      while(Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= SIZE) {
         sample *= 2;
      }

      byte[] temp = this.buffer.getAndSet(null);
      opts = new BitmapFactory.Options();
      opts.inSampleSize = sample;
      opts.inTempStorage = temp != null ? temp : new byte[16 * 1024];
      holder.setBitmap(BitmapFactory.decodeFile(path, opts));
      this.buffer.set(opts.inTempStorage);
   }

   final void clearCache() {
      this.buffer.set(null);
   }
}
