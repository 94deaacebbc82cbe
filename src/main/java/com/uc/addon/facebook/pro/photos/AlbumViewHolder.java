/*
 * Caches an album row's child views so binding skips repeated lookups.
 */
package com.uc.addon.facebook.pro.photos;

import android.view.View;
import android.widget.TextView;

final class AlbumViewHolder
{
  public TextView albumName;
  public View privacyView;
  public View selectorView;
}
