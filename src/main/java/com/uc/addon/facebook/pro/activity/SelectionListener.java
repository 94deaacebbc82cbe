package com.uc.addon.facebook.pro.activity;

/**
 * Told of every add to and remove from a PhotoSelection.
 */
public interface SelectionListener {
   void onSelectionChanged(long photoId, boolean selected);
}
