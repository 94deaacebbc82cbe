/*
 * Finds the default album for an upload by name, reusing an existing album or creating one visible
 * to everyone, then hands its id to ImageUploadService. The album name is the first execute
 * argument. doInBackground returns either the id as a String or false, and onPostExecute treats
 * anything but a non-empty String as failure. On success the service switches to the concrete
 * album id and message 1 starts the upload loop. On failure all images are stored as a retry draft
 * and the upload ends.
 */
package com.uc.addon.facebook.pro.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.facebook.pro.album.AlbumManager;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.PageTracker;
import com.uc.addon.facebook.pro.c.ImageKey;

import java.util.ArrayList;

final class CreateAlbumTask extends AsyncTask<Object, Object, Object> {

    final ImageUploadService service;

    CreateAlbumTask(ImageUploadService service) {
        this.service = service;
    }

    @Override
    protected final void onPreExecute() {
        PageTracker.updateProgress(service.getApplicationContext(), 1, service.imageFiles.size(), 0);
    }

    @Override
    protected final Object doInBackground(Object... args) {
        Session session = Session.getActiveSession();
        // 查找公共相簿
        String albumName = (String) args[0];
        if (TextUtils.isEmpty(albumName)) {
            // A Boolean result fails the instanceof String test in onPostExecute and so leads to
            // the failure path.
            return false;
        }
        // 检查默认相簿是否存在
        String albumId = AlbumManager.findAlbumId(albumName, session);
        if (!TextUtils.isEmpty(albumId)) {
            // An album that already has this name is reused, so repeated default uploads land in
            // the same album.
            return albumId;
        }
        // 新建默认相簿
        return AlbumManager.createAlbum(albumName, "{'value':'EVERYONE'}", session);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String albumId = null;
        // Only a String counts as an id; a Boolean false or a null from createAlbum leaves albumId
        // null.
        if (result != null && result instanceof String) {
            albumId = (String) result;
        }
        if (TextUtils.isEmpty(albumId)) {
            // 保存失败
            service.pendingFiles = new ArrayList<ImageKey>(service.imageFiles);
            // useDefaultAlbum is still true here, so a retry from this draft goes through the
            // album lookup again.
            DraftStore.getInstance(service.getApplicationContext()).saveDraft(
                    MediaUtils.buildUploadParams(
                            service.pendingFiles, service.albumId, service.useDefaultAlbum, true, service.description));
            // 更新失败通知
            Context context = service.getApplicationContext();
            PageTracker.dismissProgress(context);
            PageTracker.reportFailure(context, service.pendingFiles.size());
            EventTracker.logEvent(context, "8");
            EventTracker.logEvent(context, "facebook_upload", "upload_status", "fail");
            // 上传终止
            service.stopSelf();
            ImageUploadService.uploading = false;
        } else {
            service.albumId = albumId;
            // Clearing the flag means any later draft stores the concrete id instead of repeating
            // the name lookup.
            service.useDefaultAlbum = false;
            // 正式开始上传
            service.handler.obtainMessage(1).sendToTarget();
        }
    }
}
