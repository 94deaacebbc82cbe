package com.uc.addon.facebook.pro.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.view.ResizableImageView;

/**
 * Shows a tapped grid image enlarged. The thumbnail's own bitmap is scaled up first, then a
 * sharper copy is decoded from the file in the background.
 */
public final class ImageDetailPopup {

	private View root;
	ResizableImageView image;
	private Button closeButton;
	
	private ZoomAnimator zoomAnimator = new ZoomAnimator();
	
	private BitmapDecodeTask decodeTask;
	private boolean showing;
	
	private View.OnClickListener closeListener = new CloseClickListener(this);

	public ImageDetailPopup(View parent) {
		root = parent;
        root.setVisibility(View.GONE);
        
        image = (ResizableImageView) root.findViewById(R.id.image_detail);
        closeButton = (Button) root.findViewById(R.id.image_detail_close_btn);
        
        closeButton.setOnClickListener(closeListener);
	}
	
	/**
	 * Show the image detail popup for the given GridItemHolder
	 */
	public final void show(final GridItemHolder itemHolder) {
		
		// While an image is showing, further calls are ignored until hide() clears the flag.
		if (showing		// if currently showing an image not proceed.
				|| image == null
				|| itemHolder == null
				|| itemHolder.item == null
				|| itemHolder.imageView == null) return;
		
        Drawable d = itemHolder.imageView.getDrawable();
        // Only a BitmapDrawable provides a bitmap to scale as the first, low-resolution image.
        if (d == null || !(d instanceof BitmapDrawable)) return;
		
		Resources res = image.getResources();
		int padding = res.getDimensionPixelSize(R.dimen.image_detail_padding);
		int layoutLeftMargin = res.getDimensionPixelSize(R.dimen.image_detail_layout_margin_left);
		int layoutRightMargin = res.getDimensionPixelSize(R.dimen.image_detail_layout_margin_right);
		int layoutTopMargin = res.getDimensionPixelSize(R.dimen.image_detail_layout_margin_top);
		int layoutBottomMargin = res.getDimensionPixelSize(R.dimen.image_detail_layout_margin_bottom);
		
		ViewGroup parent = (ViewGroup) root.getParent();

		// calculate the available bounds
		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();

		// Room left for the image. For example, a 720 px parent with 20 px side margins and 10 px
		// padding leaves 720 - 40 - 20 = 660 px.
		int maxWidth = (int)(parentWidth - layoutLeftMargin - layoutRightMargin - padding*2.0f );
		int maxHeight = (int)(parentHeight - layoutTopMargin - layoutBottomMargin - padding*2.0f );
		
		// Use visible bounds for limit the request image size
		int imageWidth = itemHolder.imageView.getWidth();
		int imageHeight = itemHolder.imageView.getHeight();
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		int[] available = new int[2];
		
		int[] visibleDim = new int[]{imageWidth, imageHeight};
		int[] availableDim = new int[]{maxWidth, maxHeight};
		
		String path = itemHolder.item.path;
		
		// Scale the image
		if (measureImage(path, visibleDim, availableDim, opts, available)) {
			
			BitmapDrawable drawable = (BitmapDrawable) d;
			Bitmap bitmap = drawable.getBitmap();
			
			bitmap = scaleBitmap(bitmap, available);
			// createBitmap may return its source, the grid cell's own thumbnail, which hide() would
			// recycle, so the popup takes a copy instead.
			if (bitmap == drawable.getBitmap()) {
				bitmap = bitmap.copy(bitmap.getConfig(), false);
			}
			
			image.setImageBitmap(bitmap);	// low resolution visible bounds image.
			// Padding is added back on both sides, matching what was subtracted from the available
			// bounds.
			image.resize((int) (available[0] + padding*2.0f), (int)(padding*2.0f + available[1]));
			
			// if there are, cancel the previous decode task
			if (decodeTask != null) {
				// A cancelled AsyncTask never runs onPostExecute, so a stale decode cannot replace
				// the current image.
				decodeTask.cancel(true);	
			}
			
			// An AsyncTask can be executed only once, so each show needs a new instance.
			decodeTask = new BitmapDecodeTask(ImageDetailPopup.this);
			
			// decode bitmap sample at another thread
			decodeTask.execute(path, visibleDim, availableDim);
			
			// set the showing state to TRUE, we want only showing one image
			// at a time.
			showing = true;
			
			if (itemHolder.imageView == null) {
				root.setVisibility(View.VISIBLE);
			} else {
				root.setVisibility(View.VISIBLE);
				image.setVisibility(View.INVISIBLE);
				
				int[] loc = new int[2];
				int[] size = new int[2];
				// The thumbnail's screen position and size are the zoom's starting point.
				itemHolder.imageView.getLocationOnScreen(loc);
				size[0] = itemHolder.imageView.getWidth();
				size[1] = itemHolder.imageView.getHeight();
				
				View closeBtn = root.findViewById(R.id.image_detail_close_btn);
				zoomAnimator.start(image, closeBtn, loc, size);
			}
		}
	}
	
	/**
	 * Calculate the bound an image should scaled into
	 */
	static boolean measureImage(String path, int[] sampleDim, int[] availDim, BitmapFactory.Options opts, int[] outDim) {

		// Reads only the dimensions into opts.outWidth and outHeight and allocates no pixels.
		// Callers read these fields after return.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		if (opts.outWidth <= 0 
				|| opts.outHeight <= 0
				|| availDim[0] <= 0
				|| availDim[1] <= 0
				|| sampleDim[0] <= 0
				|| sampleDim[1] <= 0) return false;
		
		// Factor that fits the file into the available box. For example, 2000x1000 into 660x1000
		// gives min(0.33, 1.0) = 0.33, so the result is 660x330.
		float min = Math.min((float)availDim[0] / opts.outWidth, (float)availDim[1] / opts.outHeight);
		boolean scale = false;
		
		if ( min < 1) {
			scale = true;
		} else if (min > 1) {
			
			// A file smaller than the box is enlarged only until its larger ratio covers the
			// thumbnail, and never past the box. For example, 100x50 under a 200x200 thumbnail
			// gives max(2, 4) = 4, so the result is 400x200. A factor of exactly 1 keeps the
			// original size.
			min = Math.min(min, Math.max((float)sampleDim[0] / opts.outWidth, (float)sampleDim[1] / opts.outHeight));
			scale = min > 1;
		}
		
		if (scale) {
			outDim[0] = (int)(opts.outWidth * min);
			outDim[1] = (int)(opts.outHeight * min);
		
		} else {
			outDim[0] = opts.outWidth;
			outDim[1] = opts.outHeight;
		}
		
		return true;
	}
	
	/**
	 * Decode a sampled bitmap of the given image path and scale it to the measured bounds
	 * 
	 * Runs on the AsyncTask's worker thread
	 */
	static Bitmap decodeSampled(String path, int[] sampleDim, int[] availDim) {
		
		Bitmap newBitmap = null;
		
		if (sampleDim == null 
				|| sampleDim[0] <= 0
				|| sampleDim[1] <= 0
				|| availDim == null
				|| availDim[0] <= 0
				|| availDim[1] <= 0) return newBitmap;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		// measure available dim for scale the image as larger as possible
		// but must not exceed available dimension
		
		int[] boundDim = new int[2];
		// If measuring fails, boundDim stays zero and scaleBitmap returns the sampled bitmap
		// unscaled.
		measureImage(path, sampleDim, availDim, opts, boundDim);
		
		// Integer division rounds down, so the sample is never smaller than the box. For example,
		// 2000 / 660 gives 3, which leaves about 666 px.
		int ratio = Math.max(opts.outWidth / availDim[0], opts.outHeight / availDim[1]);
		
		// The ratio is zero when the file is smaller than the box, but inSampleSize needs at least
		// 1.
		if (ratio <= 0) ratio = 1;
	
		// The earlier options still have inJustDecodeBounds set and would decode no pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = ratio;
		
		Bitmap sampleBitmap = BitmapFactory.decodeFile(path, opts);
		
		if (sampleBitmap != null) {
			
			newBitmap = scaleBitmap(sampleBitmap, boundDim);

			// createBitmap may return its source, so only a distinct copy is recycled.
			if (newBitmap != sampleBitmap) {
				sampleBitmap.recycle();
			}
		}
		
		return newBitmap;
	}
	
	/**
	 * Scale the Bitmap to bound that define another size
	 */
	static Bitmap scaleBitmap(Bitmap bitmap, int[] bounds) {
		// Returns the input unchanged when bounds is null or any size or bound is not positive.
		if (bitmap != null 
				&& bitmap.getWidth() > 0
				&& bitmap.getHeight() > 0
				&& bounds != null
				&& bounds[0] > 0
				&& bounds[1] > 0) {
			
			float scaleWidth = ((float) bounds[0]) / bitmap.getWidth();
			float scaleHeight = ((float) bounds[1]) / bitmap.getHeight();
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return bitmap;
	}
	
	public final void hide() {
		if (showing) {
			
			root.setVisibility(View.GONE);
			
            Drawable d = image.getDrawable();
            
            if (d != null && d instanceof BitmapDrawable) {
            	BitmapDrawable bitmap = (BitmapDrawable) d;
            	// Recycles whichever bitmap was set last, either the scaled thumbnail or the
            	// decoded one.
            	bitmap.getBitmap().recycle();
            }

			showing = false;
		}
	}
	
	public final boolean isShowing() {
		return showing;
	}
}
