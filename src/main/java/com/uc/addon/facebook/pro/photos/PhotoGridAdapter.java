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

/**
 * Shows the chosen photos and, when showAddButton is true, one extra "add" cell after the last
 * photo.
 */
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
  
  public PhotoGridAdapter(Context paramContext)
  {
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
    this.imageLoader = new ImageLoader();
    this.placeholderDrawable = paramContext.getResources().getDrawable(R.drawable.upload_photo_default);
  }
  
  @Override
  public final int getCount()
  {
    // With no photos the count is 0, so the add cell is not shown either.
    if ((this.photos == null) || (this.photos.size() == 0)) {
      return 0;
    }
    if (this.showAddButton) {
      // For example, 3 photos give 4 cells, and position 3 is the add cell.
      return this.photos.size() + 1;
    }
    return this.photos.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    // The add position yields null; photos must be set before this is called.
    if (paramInt < this.photos.size()) {
      return this.photos.get(paramInt);
    }
    return null;
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  // 0 for a photo cell, 1 for the trailing "add" cell
  @Override
  public final int getItemViewType(int paramInt)
  {
    int i = this.photos == null ? 0 : this.photos.size();
    if ((paramInt < 0) || (paramInt >= i)) {
      return 1;
    }
    return 0;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (getItemViewType(paramInt) == 0)
    {
      if (paramView == null)
      {
        paramView = this.inflater.inflate(R.layout.selected_photos_grid_item_layout, null);
        ImageView localImageView = (ImageView)paramView.findViewById(R.id.image);
        Button localButton = (Button)paramView.findViewById(R.id.cross_button);
        GridViewHolder localGridViewHolder = new GridViewHolder((byte)0);
        localGridViewHolder.imageView = localImageView;
        localGridViewHolder.removeButton = localButton;
        paramView.setTag(localGridViewHolder);
        // The listener is attached only when a cell is inflated, so set it before the grid first
        // draws.
        if (this.removeListener != null) {
          localGridViewHolder.removeButton.setOnClickListener(this.removeListener);
        }
      }
      GridViewHolder localGridViewHolder = (GridViewHolder)paramView.getTag();
      String str = ((ImageKey)getItem(paramInt)).imagePath;
      // The path serves as both cache key and file path; with fetchDisabled only cached bitmaps
      // appear.
      this.imageLoader.display(str, str, this.placeholderDrawable, localGridViewHolder.imageView, !this.fetchDisabled);
      // Reset on every bind because cells are recycled; it lets the remove listener tell which
      // position was tapped.
      localGridViewHolder.removeButton.setTag(Integer.valueOf(paramInt));
    }
    else if (paramView == null)
    {
      // An add cell is set up only when inflated; a recycled one is returned as it is.
      paramView = this.inflater.inflate(R.layout.selected_photos_grid_item_layout, null);
      paramView.setFocusable(true);
      paramView.setClickable(true);
      if (this.addListener != null) {
        paramView.setOnClickListener(this.addListener);
      }
      ((Button)paramView.findViewById(R.id.cross_button)).setVisibility(8);
      ImageView localImageView = (ImageView)paramView.findViewById(R.id.image);
      localImageView.setImageResource(R.drawable.upload_photo_add_icon);
      localImageView.setScaleType(ImageView.ScaleType.CENTER);
    }
    return paramView;
  }
  
  @Override
  public final int getViewTypeCount()
  {
    if (this.showAddButton) {
      return 2;
    }
    return 1;
  }
  
  public final void setAddListener(View.OnClickListener paramOnClickListener)
  {
    this.addListener = paramOnClickListener;
  }
  
  public final void setPhotos(ArrayList<ImageKey> paramArrayList)
  {
    this.photos = paramArrayList;
  }
  
  public final void setRemoveListener(View.OnClickListener paramOnClickListener)
  {
    this.removeListener = paramOnClickListener;
  }
  
  public final void setShowAddButton(boolean paramBoolean)
  {
    this.showAddButton = paramBoolean;
  }
}
