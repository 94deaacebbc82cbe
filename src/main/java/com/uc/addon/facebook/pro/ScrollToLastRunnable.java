/*
 * Scrolls the photo grid to its last item. With an empty adapter, the position passed is -1.
 */
package com.uc.addon.facebook.pro;

final class ScrollToLastRunnable implements Runnable {
	final MainActivity activity;
	
	ScrollToLastRunnable (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		int lastItem = activity.photoAdapter.getCount() - 1;
		activity.photoGrid.setSelection(lastItem);
	}
}
