/*
 * Notified when a cell's image or cover view is clicked.
 */
package com.uc.addon.facebook.pro.activity;

public interface ItemClickListener {
   void onItemClick(GridItemHolder holder);
}
