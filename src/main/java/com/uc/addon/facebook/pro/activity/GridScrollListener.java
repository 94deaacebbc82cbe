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
         // 0 is idle, 1 is touch scrolling, 2 is fling. Scrolling pauses only the preload queue,
         // and requests for visible cells keep loading.
         case 0:
            this.adapter.loader.setIdle();
            return;
         case 1:
         case 2:
            this.adapter.loader.setScrolling();
         default:
      }
   }

   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Only records the range here. Preloading uses it when the loader rebuilds its queues.
      this.adapter.updateVisibleRange();
   }
}
