/*
 * Decodes the popup's sharper image on a worker thread through ImageDetailPopup.decodeSampled,
 * then shows it in the owner's image view in place of the low-resolution thumbnail.
 */
package com.uc.addon.facebook.pro.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class BitmapDecodeTask extends AsyncTask<Object, Object, Object> {

	final ImageDetailPopup owner;
	
	BitmapDecodeTask(ImageDetailPopup owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		// The arguments come in the order show() passes them to execute: file path, thumbnail
		// size, then the space the popup has free.
		String path = (String) params[0];
		int[] sampleDim = (int[]) params[1];
		int[] availDim = (int[]) params[2];
		
		return ImageDetailPopup.decodeSampled(path, sampleDim, availDim);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// A null result, from bad sizes or a failed decode, leaves the thumbnail showing.
		if (result != null && result instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) result;
			owner.image.setImageBitmap(bitmap);
		}
	}
}
