/*
 * Worker loop that takes thumbnail jobs from BitmapLoader's queues under its lock and loads them
 * outside the lock. Visible-cell results are handed back through loadedQueue and message 1.
 */
package com.uc.addon.facebook.pro.activity;

final class LoaderThread extends Thread {
   final BitmapLoader loader;
   // 0: running, 1: scrolling (preloading paused), 2: stopped
   int state = 0;

   LoaderThread(BitmapLoader loader) {
      this.loader = loader;
   }

   public final void setState(int state) {
      this.state = state;
   }

   @Override
   public final void run() {
      while(this.state != 2) {
         ThumbnailHolder item = null;
         boolean preload = false;
         synchronized(this.loader.lock) {
            // loadingQueue always goes first; preloadQueue is used only when it is empty and state
            // is not 1.
            if(!this.loader.loadingQueue.isEmpty()) {
               item = this.loader.loadingQueue.removeFirst();
            } else {
               if(!this.loader.preloadQueue.isEmpty() && this.state != 1) {
                  item = this.loader.preloadQueue.removeFirst();
                  preload = true;
               } else {
                  try {
                     // Waits for a notify from requestLoad, updateQueues or shutdown; continue
                     // then re-checks the state.
                     this.loader.lock.wait();
                  } catch (InterruptedException e) {
                  }
                  continue;
               }
            }
         }

         if(item != null) {
            this.loader.thumbnailLoader.loadThumbnail(item);
            // If the thread was stopped during the load, the holder returns to the front of
            // loadingQueue so that a thread started later picks it up; continue then ends the
            // loop.
            if(this.state == 2) {
               synchronized(this.loader.lock) {
                  this.loader.loadingQueue.addFirst(item);
                  continue;
               }
            }

            // Preloaded holders are not reported; their bitmap stays in the cached holder for the
            // next getBitmap.
            if(item.hasBitmap() && !preload) {
               synchronized(this.loader.loadedQueue) {
                  this.loader.loadedQueue.addFirst(item);
               }

               this.loader.handler.sendEmptyMessage(1);
            }
         }
      }

   }
}
