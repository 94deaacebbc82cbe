/*
 * Handles the yes button of the discard-draft dialog: resetting the album id and photo list
 * discards the restored draft, then shared images are imported if the launch was a share.
 */
package com.uc.addon.facebook.pro;

import android.content.DialogInterface;
import android.view.View;

final class DraftConfirmListener implements DialogInterface.OnClickListener {
    private final boolean shareIntent;
    final MainActivity activity;

    DraftConfirmListener(MainActivity activity, final boolean shareIntent) {
        this.activity = activity;
        this.shareIntent = shareIntent;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.loadLastAlbumId();

        if(shareIntent) {    		
            activity.handleShareIntent(activity.getIntent());
        }

        activity.uploadFailedTip.setVisibility(View.GONE);

        activity.updateViews();
    }
}
