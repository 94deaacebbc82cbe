/*
 * Updates the done button label whenever the selection changes, formatting the localized "done"
 * string with the current selection size.
 */
package com.uc.addon.facebook.pro.activity;

import com.uc.addon.multilang.LanguageManager;

final class SelectionCountListener implements SelectionListener {
   final MediaPickerActivity activity;

   SelectionCountListener(MediaPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSelectionChanged(long photoId, boolean selected) {
      // photoId and selected are ignored; only the total count is shown.
      this.activity.okButton.setText(String.format(LanguageManager.getInstance().getString("done"), this.activity.selectionSet.size()));
   }
}
