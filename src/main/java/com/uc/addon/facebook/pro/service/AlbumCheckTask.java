/*
 * Checks, before any photo is sent, that the album chosen for an upload still exists on the Graph
 * API. ImageUploadService runs it as an AsyncTask when it has a given album id. The background
 * step sends a blocking GET for the album id and returns a Boolean. The UI-thread step then either
 * posts message 1 to the service's handler to start the upload loop, or saves every image as a
 * retry draft, reports the failure and ends the upload.
 */
package com.uc.addon.facebook.pro.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.PageTracker;
import com.uc.addon.facebook.pro.c.ImageKey;

import java.util.ArrayList;

final class AlbumCheckTask extends AsyncTask<Object, Object, Object> {

    final ImageUploadService service;

    AlbumCheckTask(ImageUploadService service) {
        this.service = service;
    }

    @Override
    protected final void onPreExecute() {
        // Shows progress as image 1 of the batch at 0 percent before the network check starts;
        // imageFiles must already be non-null here.
        PageTracker.updateProgress(service.getApplicationContext(), 1, service.imageFiles.size(), 0);
    }

    @Override
    protected final Object doInBackground(Object... args) {
        Session session = Session.getActiveSession();
        // 检查指定ID的相簿是否存在
        if (TextUtils.isEmpty(service.albumId)) {
            // An empty album id counts as a missing album, so onPostExecute takes the failure
            // path.
            return false;
        }
        boolean exists = false;
        String albumId = service.albumId;
        if (!TextUtils.isEmpty(albumId)) {
            // Request.executeAndWait blocks, which is allowed only because this runs on the
            // background thread; the album exists when MediaUtils.isSuccess accepts the response.
            exists = MediaUtils.isSuccess(Request.executeAndWait(
                    new Request(session, "/" + albumId, null, HttpMethod.GET)));
        }
        return exists;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The unboxing holds because doInBackground returns a Boolean on every path.
        boolean exists = (Boolean) result;
        if (!exists) {
            // 保存失败
            service.pendingFiles = new ArrayList<ImageKey>(service.imageFiles);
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
            // Clearing the static flag lets the next start of the service begin a new batch.
            ImageUploadService.uploading = false;
        } else {
            // 开始上传
            service.handler.obtainMessage(1).sendToTarget();
        }
    }
}
