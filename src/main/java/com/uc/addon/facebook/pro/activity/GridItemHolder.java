/*
 * Holds one grid cell's views and its bound MediaItem, and turns clicks and check-box changes into
 * ItemClickListener and ItemCheckListener calls. The checked field means a bitmap is shown for the
 * bound item, not that the item is selected; selection lives in the check box. bindItem clears the
 * flag, setBitmap sets it, and isItem reads it so that a recycled cell can skip rebinding.
 */
package com.uc.addon.facebook.pro.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.media.MediaItem;

public final class GridItemHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
   protected ImageView imageView;
   protected CheckBox checkBox;
   private View coverView;
   private ItemCheckListener checkListener;
   private ItemClickListener clickListener;
   protected boolean checked = false;
   protected MediaItem item = null;

   public GridItemHolder(View root) {
      this.imageView = (ImageView)root.findViewById(R.id.image_view);
      this.checkBox = (CheckBox)root.findViewById(R.id.check_icon);
      this.coverView = root.findViewById(R.id.image_cover);
      // Clicks on the image and the cover both go to onClick; the check box reports through
      // onCheckedChanged instead.
      this.imageView.setOnClickListener(this);
      this.coverView.setOnClickListener(this);
   }

   public final boolean isItem(MediaItem newItem) {
      // newItem must not be null; only ids are compared, so two instances with equal id count as
      // the same item.
      return this.checked && this.item != null && this.item.id == newItem.id;
   }

   public final void bindItem(MediaItem newItem) {
      this.item = newItem;
      // Resets the loaded flag so that isItem stays false until setBitmap shows a bitmap for this
      // item.
      this.checked = false;
      // Hides the reused cell's previous bitmap but keeps the layout space.
      this.imageView.setVisibility(View.INVISIBLE);
      this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
   }

   public final void setBitmap(Bitmap bitmap) {
      // A null bitmap shows the view but leaves checked false, so the next getView requests the
      // load again.
      this.imageView.setVisibility(View.VISIBLE);
      if(bitmap != null) {
         this.imageView.setImageBitmap(bitmap);
         this.checked = true;
      }

   }

   public final MediaItem getItem() {
      return this.item;
   }

   public final void setCheckedState(boolean state) {
      // The listener is detached while the state is set, so a change made by code does not call
      // onItemChecked and loop back into the selection.
      this.checkBox.setOnCheckedChangeListener(null);
      this.checkBox.setChecked(state);
      this.checkBox.setOnCheckedChangeListener(this);
      // The cover is shown only when checked.
      this.coverView.setVisibility(state?View.VISIBLE:View.GONE);
   }

   public final void setCheckListener(ItemCheckListener checkListener) {
      this.checkListener = checkListener;
   }

   public final void setClickListener(ItemClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(this.checkListener != null) {
         this.checkListener.onItemChecked(this, isChecked);
      }

   }

   @Override
   public final void onClick(View v) {
      if(this.clickListener != null) {
         this.clickListener.onItemClick(this);
      }

   }
}
