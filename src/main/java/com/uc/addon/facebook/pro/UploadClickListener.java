/*
 * Runs when the upload button is tapped: after logging two events it checks that photos are
 * selected and the network is up, picks the destination album, starts ImageUploadService with the
 * images, album and description, clears any saved draft and shows a SelectionDialog. Each failed
 * check shows a short toast and starts nothing. It reads and consumes MainActivity's
 * pendingAlbumId and useDefaultAlbum, so a one-time album choice applies to a single upload.
 */
package com.uc.addon.facebook.pro;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.uc.addon.facebook.pro.c.Album;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.service.ImageUploadService;
import com.uc.addon.facebook.pro.view.SelectionDialog;
import com.uc.addon.multilang.LanguageManager;

final class UploadClickListener implements View.OnClickListener {
    /**
     * Toasts are made on first need and reused, so repeated taps show the same toast with the text
     * of the language active when it was made.
     */
    private Toast noPhotoToast;
    private Toast noAlbumToast;
    private Toast albumFullToast;
    private Toast networkToast;
    final MainActivity activity;

    UploadClickListener(MainActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Context appContext = activity.getApplicationContext();
        EventTracker.logEvent(appContext, "2"); 
        EventTracker.logEvent(appContext, "facebook_upload", "uploadphoto", "button");
        LanguageManager lm = LanguageManager.getInstance();
        if (activity.selectedPhotos == null || activity.selectedPhotos.size() <= 0) {
            if (noPhotoToast == null) {
                noPhotoToast = Toast.makeText(activity, lm.getString("select_photo_first"), Toast.LENGTH_SHORT);
            }
            noPhotoToast.show();
        } else {
        	
    		if (!MediaUtils.isNetworkAvailable(activity.getApplicationContext())) {
    			if(networkToast == null) {
    				networkToast = Toast.makeText(activity, lm.getString("check_network"), Toast.LENGTH_SHORT);
    			}
    			networkToast.show();
    		} else {
                Intent uploadIntent = new Intent(activity, ImageUploadService.class);
                uploadIntent.putExtra("image_files", activity.selectedPhotos);

                // Destination precedence: an explicit pending album id, then the default-album
                // flag, then the album at selectedAlbumIndex; with none of these the upload is
                // refused.
                if (!TextUtils.isEmpty(activity.pendingAlbumId)) {
                    uploadIntent.putExtra("album_id", activity.pendingAlbumId);
                    activity.pendingAlbumId = null;
                } else if (activity.useDefaultAlbum) {
                    uploadIntent.putExtra("use_default_album", true);
                    activity.useDefaultAlbum = false;
                } else if (activity.albums == null || activity.albums.size() <= 0 || activity.selectedAlbumIndex == -1) {
                    
                    if (noAlbumToast == null) {
                        noAlbumToast = Toast.makeText(activity, lm.getString("select_album_first"), Toast.LENGTH_SHORT); 
                    } 
                    noAlbumToast.show();
                    return;
                } else {
                    Album album = activity.albums.get(activity.selectedAlbumIndex);
                    uploadIntent.putExtra("album_id", album.objectId);
                    int imageCount = activity.selectedPhotos.size();
                    // An album holds at most 200 photos here: with 190 already in it, 10 more pass
                    // (200) but 11 fail (201) and nothing is sent.
                    if (album.photoCount + imageCount > 200) {
                        if(albumFullToast == null) {
                            String tempMsg = LanguageManager.getInstance().getString("album_no_room");
                            albumFullToast = Toast.makeText(activity, tempMsg, Toast.LENGTH_SHORT);
                        } 
                        albumFullToast.show();
                        return;
                    }
                }
                activity.uploadFailedTip.setVisibility(View.GONE);
                final Editable descriptionEditText = activity.descriptionEdit.getText();
                final boolean isEmpty = TextUtils.isEmpty(descriptionEditText);
                // An empty description is left out of the intent rather than sent as "".
                if(!isEmpty) {
                    final String originDescription = descriptionEditText.toString();
                    uploadIntent.putExtra("description", originDescription);
                }
                activity.startService(uploadIntent);
                DraftStore draftStore = DraftStore.getInstance(activity.getApplicationContext());
                // The stored draft is dropped once the upload has been handed to the service.
                draftStore.clearDraft();        
                SelectionDialog dialog = new SelectionDialog(activity);
                // A one-element array lets the positive and dismiss listeners share one mutable
                // flag, starting true.
                final boolean[] isExit = new boolean[] {true};
                dialog.setPositiveListener(new ExitDialogPositiveListener(activity, isExit));
                dialog.setOnDismissListener(new ExitDialogDismissListener(activity, isExit));
                dialog.show();
    		}
		}       
    }
}
