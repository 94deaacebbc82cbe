/*
 * Caches a photo cell's image and remove button so binding skips lookups.
 */
package com.uc.addon.facebook.pro.photos;

import android.widget.Button;
import android.widget.ImageView;

final class GridViewHolder
{
  public ImageView imageView;
  public Button removeButton;
}
