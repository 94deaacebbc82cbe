/*
 * Notified when a cell's check box is toggled, with the new state.
 */
package com.uc.addon.facebook.pro.activity;

public interface ItemCheckListener {
   void onItemChecked(GridItemHolder holder, boolean isChecked);
}
