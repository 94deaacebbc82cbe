/*
 * Adapter for the media grid. It binds MediaItems to recycled cells, fetches thumbnails through
 * its BitmapLoader and keeps cell check boxes in step with a PhotoSelection. getView reuses a
 * cell's holder and either shows a cached bitmap or queues a load; the loader's callback later
 * finds the visible cell by item id. Check-box toggles reach the selection through onItemChecked,
 * and the selection reports back through onSelectionChanged. setSelection must come before the
 * grid asks for views, and resumeLoading and pauseLoading start and stop the loader thread.
 */
package com.uc.addon.facebook.pro.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.media.MediaItem;
import com.uc.addon.multilang.LanguageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaGridAdapter extends BaseAdapter implements SelectionListener, ItemClickListener, ItemCheckListener {
   private Toast toast;
   BitmapLoader loader;
   private List<MediaItem> items;
   private List<MediaItem> selectedItems;
   /**
    * Refers to items itself, so setItems changes what the grid shows.
    */
   private List<MediaItem> displayItems;
   private ImageDetailPopup clickListener;
   private PhotoSelection selection;
   private Context appContext;
   private int lastPosition;
   private LayoutInflater inflater;
   protected AbsListView.OnScrollListener scrollListener;
   protected BitmapCallback bitmapCallback;
   private AbsListView gridView;
   /**
    * While true, isEmpty reports false so that the empty view stays hidden during a scan.
    */
   private boolean emptyHidden;

   public MediaGridAdapter(Context context, AbsListView gridView) {
      this.items = new ArrayList<MediaItem>();
      this.selectedItems = new ArrayList<MediaItem>();
      this.displayItems = this.items;
      this.lastPosition = 0;
      this.inflater = null;
      this.scrollListener = new GridScrollListener(this);
      this.bitmapCallback = new GridBitmapCallback(this);
      this.toast = null;
      this.emptyHidden = false;
      this.inflater = LayoutInflater.from(context);
      // The loader's Handler is built on the calling thread, which therefore needs a Looper;
      // loaded bitmaps come back on that thread.
      this.loader = new BitmapLoader(context, this);
      this.loader.setCallback(this.bitmapCallback);
      this.gridView = gridView;
      this.gridView.setOnScrollListener(this.scrollListener);
      this.appContext = context.getApplicationContext();
   }

   protected final GridItemHolder findHolder(MediaItem item) {
      // Only visible positions have child views, so the search covers children 0 through the last
      // visible one; for example, positions 12..20 give 9 children.
      int visibleCount = this.gridView.getLastVisiblePosition() - this.gridView.getFirstVisiblePosition() + 1;

      GridItemHolder holder;
      for(int i = 0; i < visibleCount; ++i) {
         holder = (GridItemHolder)this.gridView.getChildAt(i).getTag();
         // Matched by id, so a different MediaItem instance with the same id still finds the cell.
         if(holder != null && holder.getItem() != null && holder.getItem().id == item.id) {
            return holder;
         }
      }

      return null;
   }

   protected final void updateVisibleRange() {
      int firstVisibleItem = this.gridView.getFirstVisiblePosition();
      int lastVisibleItem = this.gridView.getLastVisiblePosition();
      // Skips a negative position, which the grid reports when it has no children.
      if(firstVisibleItem >= 0 && lastVisibleItem >= 0) {
         this.loader.setVisibleRange(firstVisibleItem, lastVisibleItem);
      }

   }

   @Override
   public final int getCount() {
      return this.displayItems.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.displayItems.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // The position serves as the id, so ids do not follow an item across setItems.
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View gridView = convertView;
      if(convertView == null) {
         // Each new cell keeps its holder as the view tag, which getView and findHolder read back.
         gridView = this.inflater.inflate(R.layout.media_grid_item, parent, false);
         GridItemHolder holder = new GridItemHolder(gridView);
         holder.setCheckListener(this);
         holder.setClickListener(this);
         gridView.setTag(holder);
      }

      GridItemHolder holder = (GridItemHolder)gridView.getTag();
      MediaItem item = (MediaItem)this.getItem(position);
      // isItem is true only after a bitmap was shown for the same id. A cell that is still loading
      // is bound again and its load is requested again. The check state is set on every bind, so
      // setSelection must be called before the grid first asks for a view.
      if(!holder.isItem(item)) {
         holder.bindItem(item);
         Bitmap bitmap = this.loader.getBitmap(item);
         if(bitmap != null) {
            holder.setBitmap(bitmap);
         } else {
            this.loader.requestLoad(item);
         }
      }

      holder.setCheckedState(this.selection.contains(item));

      return gridView;
   }

   public final void resumeLoading() {
      // Starts the loader thread only if none is running; requestLoad also starts it on demand.
      this.loader.startLoaderThread();
   }

   public final void pauseLoading() {
      // Stops the loader thread; queued requests stay and are served once another thread starts.
      this.loader.shutdown();
   }

   public final void setItems(List<MediaItem> items) {
      // Copied into the existing list rather than replaced, because displayItems refers to it.
      this.items.clear();
      this.items.addAll(items);
      this.notifyDataSetChanged();
   }

   public final void setSelection(PhotoSelection selection) {
      if(this.selection != null) {
         // Unregisters from the old selection so that its changes no longer reach this adapter.
         this.selection.removeListener(this);
      }

      this.selection = selection;
      this.selection.addListener(this);
   }

   @Override
   public final void onSelectionChanged(long photoId, boolean selected) {
      MediaItem photo = null;
      // Looks up the id among type 0 items only; an id of another type, or one not in the list,
      // changes nothing.
      Iterator<MediaItem> iterator = this.items.iterator();

      MediaItem item;
      while(iterator.hasNext()) {
         item = iterator.next();
         if(item != null && item.id == photoId && item.type == 0) {
            photo = item;
            break;
         }
      }

      if(photo != null) {
         // Null when the cell is off screen; getView then sets the check state on the next bind.
         GridItemHolder holder = this.findHolder(photo);
         if(selected) {
            this.selectedItems.add(photo);
         } else {
            // Removes the stored type 0 entry with this id from selectedItems, if one is present.
            photo = null;
            Iterator<MediaItem> selectedIterator = this.selectedItems.iterator();

            while(selectedIterator.hasNext()) {
               MediaItem selectedItem = selectedIterator.next();
               if(selectedItem.type == 0 && selectedItem.id == photoId) {
                  photo = selectedItem;
                  break;
               }
            }

            if(photo != null) {
               this.selectedItems.remove(photo);
            }
         }

         if(holder != null) {
            holder.setCheckedState(selected);
         }

      }
   }

   @Override
   public final void onItemChecked(GridItemHolder holder, boolean isChecked) {
      MediaItem photo = holder.getItem();
      // Items of type 1 never reach the selection.
      if(photo.type != 1) {
         if(isChecked) {
            // A false return means the selection refused the item: the box is unchecked again with
            // its listener off, and a toast is shown.
            if(!this.selection.add(photo)) {
               holder.setCheckedState(false);
               // One Toast is built on first refusal and reused, so repeated refusals show the
               // same message again.
               if(this.toast == null) {
                  this.toast = Toast.makeText(this.appContext, LanguageManager.getInstance().getString("upload_count_greater_than_thirdty"), Toast.LENGTH_LONG);
               }

               this.toast.show();
            }
         } else {
            this.selection.remove(photo);
         }

      }
   }

   public final void setEmptyHidden(boolean emptyHidden) {
      this.emptyHidden = emptyHidden;
   }

   @Override
   public final boolean isEmpty() {
      return this.emptyHidden?false:super.isEmpty();
   }

   @Override
   public final void onItemClick(GridItemHolder holder) {
      // Clicks do nothing until setClickListener supplies a popup.
      if(this.clickListener != null && holder != null) {
         this.clickListener.show(holder);
      }

   }

   public final void setClickListener(ImageDetailPopup clickListener) {
      this.clickListener = clickListener;
   }
}
