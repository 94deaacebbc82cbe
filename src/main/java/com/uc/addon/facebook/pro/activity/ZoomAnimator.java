/*
 * Plays a 200 ms zoom that grows the popup image out of the tapped thumbnail. start saves the
 * views and the thumbnail's geometry, hides both views, and posts a message to the main looper.
 * handleMessage then reads the popup's size and position on a later main-thread turn.
 */
package com.uc.addon.facebook.pro.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * Zooms the image detail view in from the location and size of the tapped image
 */
final class ZoomAnimator extends Handler {
	
	View image;
	View closeButton;
	
	private int[] startLocation;
	private int[] startSize;
	
	public ZoomAnimator() {
		super(Looper.getMainLooper());
	}
	
	public final void start(View image, View closeButton, int[] startLoc, int[] startSize) {
		this.image = image;
		this.closeButton = closeButton;
		this.startLocation = startLoc;
		this.startSize = startSize;
		
		this.image.setVisibility(View.INVISIBLE);
		this.closeButton.setVisibility(View.INVISIBLE);
		
		this.sendEmptyMessage(0);
	}
	
	@Override
	public void handleMessage(Message msg) {

		int[] popupLoc = new int[2];
		
		image.getLocationOnScreen(popupLoc);
		
		// The start scale is thumbnail size divided by popup size, capped at 1. For example, a
		// 200-wide thumbnail in a 400-wide popup starts at 0.5.
		float fromScaleX = ((float)startSize[0] / image.getWidth());
		float fromScaleY = ((float)startSize[1] / image.getHeight());
		
		// The pivot is the thumbnail's centre in popup coordinates: a thumbnail at x=100, 200
		// wide, in a popup at x=50 gives 150.
		float pivotX = startLocation[0] + (float)startSize[0] / 2 - popupLoc[0];
		fromScaleX = fromScaleX > 1 ? 1f : fromScaleX;
		
		float pivotY = startLocation[1] + (float)startSize[1] / 2 - popupLoc[1];
		fromScaleY = fromScaleY > 1 ? 1f : fromScaleY;
		
		ScaleAnimation sa = new ScaleAnimation(fromScaleX, 1.0f, fromScaleY, 1.0f, pivotX, pivotY);
		sa.setDuration(200);
		sa.setAnimationListener(new ZoomAnimationListener(this));
		image.startAnimation(sa);
	}
}
