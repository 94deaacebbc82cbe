/*
 * Access-ordered map that evicts its least recently used bitmap once an insert brings it to 50
 * entries, so it holds at most 49.
 */
package com.uc.addon.facebook.pro.photos;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache
  extends LinkedHashMap<String, Bitmap>
{
  private static final long serialVersionUID = -7494244606723213633L;
  
  public BitmapLruCache()
  {
    super(50, 1.0F, true);
  }
  
  @Override
  protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
  {
    return size() >= 50;
  }
}
