/*
 * Upload task that shrinks large photos before sending. Any File parameter whose bitmap is wider
 * or taller than 960 pixels is decoded at reduced size and scaled to fit within 960 by 960. It is
 * then recompressed as JPEG at quality 80 and put back in the Bundle as bytes under the same key.
 * The parent upload then sends those bytes as a byte-array part, while smaller files still go as
 * file parts.
 */
package com.uc.addon.facebook.pro.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public final class ResizingUploadTask extends UploadTask {
	
    public ResizingUploadTask(final String url, final Bundle params, final UploadListener listener) {
        super(url, params, listener);
    }

    @Override
    protected final Object doInBackground(final Object[] args) {
        return this.upload(args);
    }
    
    @Override
    protected final UploadResult upload(final Object ... args) {
        if (super.params != null) {
            final Bundle params = super.params;
        
            for( final String key : params.keySet() ){
                final Object parameter = params.get(key);
                
                if( parameter instanceof File ){
                    final File photoFile = (File)parameter;
                    
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass reads only the dimensions, so no pixel memory is allocated.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                    
                    // Images of 960 or fewer pixels on both sides are left as files.
                    if (options.outWidth > 960 || options.outHeight > 960) {
                        // Integer division gives a coarse subsample factor. A 3000 by 2000 photo
                        // gives 3, which BitmapFactory rounds down to the power of two 2, so it
                        // decodes at 1500 by 1000.
                        final int scale = Math.max(options.outWidth, options.outHeight) / 960;
                        
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = scale;
                        
                        Bitmap scaledBm = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
                        
                        final int w = scaledBm.getWidth();
                        final int h = scaledBm.getHeight();
                        final float scaledW = 960;
                        final float scaledH = 960;
                        
                        final float w_ratio = scaledW / w;
                        final float h_ratio = scaledH / h;
                        
                        // The smaller ratio keeps the aspect ratio: 1500 by 1000 uses 0.64 and
                        // ends at 960 by 640.
                        final float newRatio = Math.min(w_ratio, h_ratio);
                        
                        final Matrix orientationMatrix = new Matrix();
                        
                        orientationMatrix.postScale(newRatio, newRatio);

                        final Bitmap oldBm = scaledBm;
                        scaledBm = Bitmap.createBitmap(scaledBm, 0, 0, w, h, orientationMatrix, true);
                        
                        final ByteArrayOutputStream fos = new ByteArrayOutputStream();
                        
                        // createBitmap can return the source itself, so the source is recycled
                        // only when a separate bitmap came back. Whichever bitmap remains is
                        // compressed and then recycled.
                        if (scaledBm != oldBm) {
                            oldBm.recycle();
                            scaledBm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            scaledBm.recycle();
                        } else {
                            oldBm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            oldBm.recycle();
                        }
                        
                        params.putByteArray(key, fos.toByteArray());
                        
                        try {
                            fos.close();
                        } catch (final IOException e) { }
                        
                    }
                }
            }
        }
        
        return super.upload(args);
    }
    
}
