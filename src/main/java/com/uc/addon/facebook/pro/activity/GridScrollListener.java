/*
 * Forwards grid scroll events to the adapter. State changes move the loader between idle and
 * scrolling, and every scroll step refreshes the visible range that the preloader works from.
 */
package com.uc.addon.facebook.pro.activity;

import android.widget.AbsListView;

final class GridScrollListener implements AbsListView.OnScrollListener {
   final MediaGridAdapter adapter;

   GridScrollListener(MediaGridAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      switch(scrollState) {
         // Scrolling pauses only the preload queue, and requests for visible cells keep loading.
         case SCROLL_STATE_IDLE:
            this.adapter.loader.setIdle();
            return;
         case SCROLL_STATE_TOUCH_SCROLL:
         // Touch scroll and fling both fall through to setScrolling.
         case SCROLL_STATE_FLING:
            this.adapter.loader.setScrolling();
         default:
      }
   }

   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      this.adapter.updateVisibleRange();
   }
}
