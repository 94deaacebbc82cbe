/*
 * Runs one photo upload batch at a time as a started Service. onStart takes its parameters from
 * the intent extras, or from the saved draft for the retry action. It then picks the album step:
 * CreateAlbumTask for the default album or AlbumCheckTask for a given id. Those tasks,
 * UploadHandler and UploadCallback all read and write the package-private fields below, which hold
 * the state of the batch. The static uploading flag blocks a second batch until a completion or
 * failure path clears it.
 */
package com.uc.addon.facebook.pro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.uc.addon.facebook.pro.c.ImageKey;
import com.uc.addon.facebook.pro.d.UploadListener;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.PageTracker;
import com.uc.addon.multilang.LanguageManager;

import java.util.ArrayList;
import java.util.Map;

public class ImageUploadService extends Service {

    /**
     * Set in onStart and cleared when a batch ends; a start while it is true is ignored.
     */
    static boolean uploading = false;

    public ImageUploadService() {
        super();
    }

    public static synchronized boolean isUploading() {
        return uploading;
    }

    String albumId;
    boolean useDefaultAlbum;
    ArrayList<ImageKey> imageFiles;
    ArrayList<ImageKey> pendingFiles;
    String description;
    /**
     * One-based count of images started so far; UploadHandler increments it before each upload, so
     * the current image is at uploadIndex - 1.
     */
    int uploadIndex = 0;
    /**
     * Percent sent of the current image, written by UploadCallback and read by the one-second
     * progress refresh.
     */
    int progress = 0;

    Handler handler = new UploadHandler(this);
    UploadListener callback = new UploadCallback(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent carries no batch, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return;
        }

        if (uploading) {
            return;
        }
        uploading = true;

        useDefaultAlbum = false;
        if (intent != null && "com.uc.addon.facebook.pro.UPLOAD_FAILED_MESSAGE".equals(intent.getAction())) {
            Context context = getApplicationContext();
            EventTracker.logEvent(context, "10");
            EventTracker.logEvent(context, "facebook_upload", "retry", "button");
            boolean paramsOk = false;
            DraftStore store = DraftStore.getInstance(getApplicationContext());
            Map<String, String> draft = store.loadDraft();
            String isUploading = draft.get("is_uploading");
            // The draft is used only when it was saved with is_uploading true, as every failure
            // path saves it.
            if (isUploading != null && isUploading.equals(String.valueOf(true))) {
                // 内容解析
                imageFiles = MediaUtils.parseUploadParams(draft);
                if (imageFiles != null && imageFiles.size() > 0) {
                    albumId = draft.get("album_id");
                    description = draft.get("description");
                    useDefaultAlbum = draft.get("use_default_album") != null
                            && draft.get("use_default_album").equals(String.valueOf(true));
                    // The draft is cleared as soon as it is read, so a retry that fails must save
                    // a new one.
                    store.clearDraft();
                    // A retry needs a non-empty album id unless the default album flag is set.
                    if (useDefaultAlbum || !TextUtils.isEmpty(albumId)) {
                        paramsOk = true;
                    }
                } else {
                    store.clearDraft();
                }
            }
            // 重新设置上传进度
            PageTracker.clearProgress(getApplicationContext());
            // Without usable draft parameters the flag is cleared before stopping, so a later
            // start is not blocked.
            if (!paramsOk) {
                uploading = false;
                stopSelf();
                return;
            }
        } else {
            // 不是断点重传
            albumId = intent.getStringExtra("album_id");
            useDefaultAlbum = intent.getBooleanExtra("use_default_album", false);
            imageFiles = (ArrayList<ImageKey>) intent.getSerializableExtra("image_files");
            description = intent.getStringExtra("description");

            // The count only picks the logged bucket: for example 3 images log 2~4, and zero
            // images log nothing.
            int size = (imageFiles != null ? imageFiles.size() : 0);
            String eventId = null, bucket = null;
            if (size == 1) {
                eventId = "5";
                bucket = "1";
            } else if (size > 1 && size < 5) {
                eventId = "6";
                bucket = "2~4";
            } else if (size >= 5) {
                eventId = "7";
                bucket = "5+";
            }
            Context context = getApplicationContext();
            if (eventId != null) {
                EventTracker.logEvent(context, eventId);
            }
            if (bucket != null) {
                EventTracker.logEvent(context, "facebook_upload", "photonumber", bucket);
            }
        }

        // Both the retry branch and the new-upload branch must yield at least one image.
        if (imageFiles == null || imageFiles.size() <= 0) {
            throw new IllegalArgumentException();
        }

        if (useDefaultAlbum) {
            // The default album's name comes from the localized strings and reaches
            // CreateAlbumTask as its first argument.
            String albumName = LanguageManager.getInstance().getString("app_album_name");
            new CreateAlbumTask(this).execute(albumName);
        } else if (!TextUtils.isEmpty(albumId)) {
            new AlbumCheckTask(this).execute();
        } else {
            // Neither the default album flag nor an album id was given, so there is no upload
            // target.
            throw new IllegalArgumentException();
        }
    }
}
