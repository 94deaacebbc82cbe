/*
 * Loads grid thumbnails off the calling thread and hands finished ones back on it. Each MediaItem
 * id maps to one cached ThumbnailHolder. requestLoad pushes holders onto loadingQueue under lock
 * and wakes a single LoaderThread, which drains loadingQueue before preloadQueue. The thread puts
 * finished visible-cell holders on loadedQueue and posts message 1, and handleMessage then passes
 * each bitmap to the callback. The scroll state methods switch the thread between running, paused
 * preloading and stopped.
 */
package com.uc.addon.facebook.pro.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.uc.addon.facebook.pro.media.MediaItem;

import java.util.LinkedList;

public final class BitmapLoader implements Handler.Callback {
   /**
    * Requests for cells the grid asked for, newest first; shared with LoaderThread and guarded by
    * lock.
    */
   final LinkedList<ThumbnailHolder> loadingQueue = new LinkedList<ThumbnailHolder>();
   /**
    * Cells around the visible range, served only when loadingQueue is empty and the thread is not
    * in state 1; guarded by lock.
    */
   final LinkedList<ThumbnailHolder> preloadQueue = new LinkedList<ThumbnailHolder>();
   /**
    * Guarded by its own monitor rather than lock, because handleMessage drains it on the handler's
    * thread.
    */
   final LinkedList<ThumbnailHolder> loadedQueue = new LinkedList<ThumbnailHolder>();
   /**
    * Keyed by MediaItem id and capped at 500 entries, so repeated requests for one id share a
    * holder and its bitmap.
    */
   private LruCache<Long, ThumbnailHolder> cache = new LruCache<Long, ThumbnailHolder>(500);
   Object lock = new Object();
   ThumbnailLoader thumbnailLoader;
   Handler handler = new Handler(this);
   private BitmapCallback callback;
   private LoaderThread loaderThread;
   private MediaGridAdapter adapter;
   private int firstVisible = -1;
   private int lastVisible = -1;

   public BitmapLoader(Context context, MediaGridAdapter adapter) {
      this.thumbnailLoader = new ThumbnailLoader(context);
      this.adapter = adapter;
   }

   final Bitmap getBitmap(MediaItem item) {
      ThumbnailHolder holder = this.getOrCreateHolder(item);
      return holder.getBitmap();
   }

   public final void setVisibleRange(int from, int to) {
      this.firstVisible = from;
      this.lastVisible = to;
   }

   final void requestLoad(MediaItem item) {
      ThumbnailHolder holder = this.getOrCreateHolder(item);
      synchronized(this.lock) {
         if(!this.loadingQueue.contains(holder)) {
            // The newest request goes to the front, so the cell asked for last is loaded first; a
            // holder already queued keeps its place.
            this.loadingQueue.addFirst(holder);
         }

         // keep only the most recent requests
         if(this.loadingQueue.size() > 21) {
            // For example, a 22nd pending holder drops the one queued earliest, which sits at the
            // tail.
            this.loadingQueue.removeLast();
         }

         // Wakes the thread if it is waiting on lock, and creates one if none exists yet.
         this.lock.notify();
         this.startLoaderThread();
      }
   }

   private ThumbnailHolder getOrCreateHolder(MediaItem item) {
      ThumbnailHolder holder = this.cache.get(item.id);
      if(null == holder) {
         holder= new ThumbnailHolder(item);
         cache.put(item.id, holder);
      }
      return holder;
   }

   final void startLoaderThread() {
      // Only one thread exists at a time; shutdown clears the field so a later call starts a new
      // one.
      if(this.loaderThread == null) {
         this.loaderThread = new LoaderThread(this);
         this.loaderThread.start();
      }

   }

   final void shutdown() {
      if(this.loaderThread != null) {
         // State 2 makes the thread leave its loop, and notifyAll below wakes it from wait so it
         // sees the new state.
         this.loaderThread.setState(2);
      }

      synchronized(this.lock) {
         this.lock.notifyAll();
         this.loaderThread = null;
      }

      this.thumbnailLoader.clearCache();
   }

   final void setScrolling() {
      if(this.loaderThread != null) {
         // State 1 pauses only preloadQueue; loadingQueue is still served.
         this.loaderThread.setState(1);
      }

   }

   final void setIdle() {
      if(this.loaderThread != null) {
         this.loaderThread.setState(0);
      }

   }

   private void preloadItem(int position) {
      // Positions outside the adapter range, such as negative ones near the top, are skipped.
      if(position >= 0 && position < this.adapter.getCount()) {
         MediaItem item = (MediaItem)this.adapter.getItem(position);
         ThumbnailHolder holder = this.getOrCreateHolder(item);
         this.preloadQueue.addFirst(holder);
      }

   }

   private void updateQueues() {
      // Nothing is preloaded until setVisibleRange has supplied both ends.
      if(this.firstVisible != -1 && this.lastVisible != -1) {
         synchronized(this.lock) {
            // Rebuilt each time from 16 positions starting at lastVisible and 6 ending at
            // firstVisible. For firstVisible 10 and lastVisible 30 that is 30..45 then 10 down to
            // 5, and because of addFirst the thread takes 5 first and 30 last.
            this.preloadQueue.clear();

            int i;
            for(i = 0; i < 16; ++i) {
               this.preloadItem(this.lastVisible + i);
            }

            for(i = 0; i < 6; ++i) {
               this.preloadItem(this.firstVisible - i);
            }

            if(!this.preloadQueue.isEmpty()) {
               this.lock.notify();
            }

         }
      }
   }

   @Override
   public final boolean handleMessage(Message msg) {
      // Message 1 delivers finished loads; message 2 rebuilds the preload queue.
      switch(msg.what) {
         case 1:
            synchronized(this.loadedQueue) {
               for(ThumbnailHolder holder : this.loadedQueue) {
                  // Holders without a bitmap, or any holder while no callback is set, are dropped
                  // when the queue is cleared.
                  if(this.callback != null && holder.hasBitmap()) {
                     this.callback.onBitmapLoaded(holder.getItem(), holder.getBitmap());
                  }
               }

               this.loadedQueue.clear();
            }

            return true;
         case 2:
            this.updateQueues();
            return true;
         default:
            return true;
      }
   }

   public final void setCallback(BitmapCallback callback) {
      this.callback = callback;
   }
}
