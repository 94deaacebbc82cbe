/*
 * Backs a grid of chosen photos, each cell showing a thumbnail loaded through an ImageLoader plus
 * a remove button, with an optional trailing cell that acts as an add button. Position decides the
 * cell type: positions inside the photo list are photos and the one after them is the add cell.
 * Click listeners are attached only when a cell is first inflated, so setRemoveListener and
 * setAddListener must be called before the grid builds its views.
 */
package com.uc.addon.facebook.pro.photos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.c.ImageKey;

import java.util.ArrayList;

public final class PhotoGridAdapter
  extends BaseAdapter
{
  private View.OnClickListener addListener;
  private boolean fetchDisabled = false;
  private LayoutInflater inflater = null;
  private ImageLoader imageLoader = null;
  private Drawable placeholderDrawable;
  private ArrayList<ImageKey> photos = null;
  private View.OnClickListener removeListener;
  private boolean showAddButton = true;
  
  public PhotoGridAdapter(Context context)
  {
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.imageLoader = new ImageLoader();
    this.placeholderDrawable = context.getResources().getDrawable(R.drawable.upload_photo_default);
  }
  
  @Override
  public final int getCount()
  {
    // An empty or null list shows nothing at all, not even the add cell.
    if ((this.photos == null) || (this.photos.size() == 0)) {
      return 0;
    }
    if (this.showAddButton) {
      // With 3 photos this gives 4 cells, and position 3 becomes the add cell.
      return this.photos.size() + 1;
    }
    return this.photos.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    if (position < this.photos.size()) {
      return this.photos.get(position);
    }
    // The add cell's position has no photo behind it.
    return null;
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  // 0 for a photo cell, 1 for the trailing "add" cell
  @Override
  public final int getItemViewType(int position)
  {
    int photoCount = this.photos == null ? 0 : this.photos.size();
    if ((position < 0) || (position >= photoCount)) {
      return 1;
    }
    return 0;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (getItemViewType(position) == 0)
    {
      if (convertView == null)
      {
        convertView = this.inflater.inflate(R.layout.selected_photos_grid_item_layout, null);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
        Button removeButton = (Button)convertView.findViewById(R.id.cross_button);
        GridViewHolder holder = new GridViewHolder();
        holder.imageView = imageView;
        holder.removeButton = removeButton;
        convertView.setTag(holder);
        if (this.removeListener != null) {
          holder.removeButton.setOnClickListener(this.removeListener);
        }
      }
      GridViewHolder holder = (GridViewHolder)convertView.getTag();
      String path = ((ImageKey)getItem(position)).imagePath;
      // The file path serves as both cache key and file path; decoding is skipped only when
      // fetchDisabled is set.
      this.imageLoader.display(path, path, this.placeholderDrawable, holder.imageView, !this.fetchDisabled);
      // Set on every bind because a recycled cell may have held another position; a shared remove
      // listener can read it to tell cells apart.
      holder.removeButton.setTag(position);
    }
    else if (convertView == null)
    {
      // The add cell is built only on first inflation; a recycled one is returned as is, since it
      // is already configured.
      convertView = this.inflater.inflate(R.layout.selected_photos_grid_item_layout, null);
      convertView.setFocusable(true);
      convertView.setClickable(true);
      if (this.addListener != null) {
        convertView.setOnClickListener(this.addListener);
      }
      ((Button)convertView.findViewById(R.id.cross_button)).setVisibility(View.GONE);
      // The photo cell layout is reused, with the remove button hidden and the add icon centred
      // rather than cropped.
      ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
      imageView.setImageResource(R.drawable.upload_photo_add_icon);
      imageView.setScaleType(ImageView.ScaleType.CENTER);
    }
    return convertView;
  }
  
  @Override
  public final int getViewTypeCount()
  {
    // Without the add cell only photo cells exist, so one view type suffices.
    if (this.showAddButton) {
      return 2;
    }
    return 1;
  }
  
  public final void setAddListener(View.OnClickListener addListener)
  {
    this.addListener = addListener;
  }
  
  public final void setPhotos(ArrayList<ImageKey> photos)
  {
    this.photos = photos;
  }
  
  public final void setRemoveListener(View.OnClickListener removeListener)
  {
    this.removeListener = removeListener;
  }
  
  public final void setShowAddButton(boolean showAddButton)
  {
    this.showAddButton = showAddButton;
  }
}
