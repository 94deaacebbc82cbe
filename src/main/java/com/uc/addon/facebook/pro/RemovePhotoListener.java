/*
 * Removes the selected photo whose list index the clicked view carries as its tag, shows the add
 * tile again below 30 photos, hides the failure tip and refreshes.
 */
package com.uc.addon.facebook.pro;

import android.view.View;

final class RemovePhotoListener implements View.OnClickListener {
    final MainActivity activity;

    RemovePhotoListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Unboxing to int makes remove take an index, not an object.
        int index = (Integer) v.getTag();
        activity.selectedPhotos.remove(index);
        if (activity.selectedPhotos.size() < 30) {
            activity.photoAdapter.setShowAddButton(true);
            activity.photoAdapter.notifyDataSetInvalidated();
        }
        activity.uploadFailedTip.setVisibility(View.GONE);
        activity.updateViews();
    }
}
