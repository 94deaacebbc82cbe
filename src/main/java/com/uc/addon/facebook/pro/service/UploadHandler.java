/*
 * Drives an upload batch on the main thread as a message-based state machine. Message 1 resets the
 * batch once the album is known and starts both the upload loop and the progress refresh. Message
 * 2 starts the next image, or posts message 3 when all are done or the session is closed. Message
 * 3 stops the refresh, reports success or failure and ends the service, and message 4 redraws
 * progress every second. Each upload finishes through UploadCallback, which posts message 2 again,
 * so images go strictly one after another.
 */
package com.uc.addon.facebook.pro.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.Session;
import com.uc.addon.facebook.pro.album.AlbumManager;
import com.uc.addon.facebook.pro.d.ResizingUploadTask;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.PageTracker;
import com.uc.addon.facebook.pro.c.ImageKey;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class UploadHandler extends Handler {

    /**
     * A weak reference lets the service be collected; messages that arrive after that are dropped.
     */
    private WeakReference<ImageUploadService> serviceRef;

    public UploadHandler(ImageUploadService service) {
        serviceRef = new WeakReference<ImageUploadService>(service);
    }

    @Override
    public final void handleMessage(final Message msg) {
        ImageUploadService service = serviceRef.get();
        if (service == null) {
            return;
        }
        switch (msg.what) {
        case 1: {
            // 相簿已确认，初始化上传
            service.uploadIndex = 0;
            // Starts empty so that only the images that fail in this run are collected.
            service.pendingFiles = new ArrayList<ImageKey>();
            obtainMessage(2).sendToTarget();
            // 启动进度更新
            obtainMessage(4).sendToTarget();
            // 保存默认相簿ID
            AlbumManager.saveSelectedAlbumId(service.getApplicationContext(), service.albumId);
            break;
        }
        case 2: {
            // 上传下一张图片
            if (TextUtils.isEmpty(service.albumId)) {
                throw new RuntimeException("Upload album id must not be null");
            }
            // Incremented before use: with 3 images, uploadIndex takes the values 1, 2 and 3 for
            // indices 0 to 2, and reaching 4 means every image was attempted.
            service.uploadIndex++;
            service.progress = 0;
            Session session = Session.getActiveSession();
            // 是否需要重新登录
            boolean needRelogin = session == null || !session.isOpened();
            if (needRelogin) {
                // 需要登录，生成重传列表
                int index = service.uploadIndex - 1;
                // Queues every image from the current one onward for retry; for example, with 5
                // images and uploadIndex 3, indices 2, 3 and 4 are added.
                service.pendingFiles.addAll(service.imageFiles.subList(index, service.imageFiles.size()));
                sendEmptyMessage(3);
            } else {
                // 已经登录，判断所有的文件是否都上传完了
                if (service.uploadIndex > service.imageFiles.size()) {
                    sendEmptyMessage(3);
                } else {
                    // 图片还没有传完
                    String albumUrl = "https://graph.facebook.com/" + service.albumId + "/photos";
                    int index = service.uploadIndex - 1;
                    Bundle parameters = new Bundle();
                    parameters.putString("access_token", session.getAccessToken());
                    parameters.putSerializable("photo", new File(service.imageFiles.get(index).imagePath));
                    parameters.putString("message", service.description);
                    new ResizingUploadTask(albumUrl, parameters, service.callback).execute();
                }
            }
            break;
        }
        case 3: {
            // Removes the pending refresh so no further progress updates follow.
            removeMessages(4);
            // 上传完成
            Context context = service.getApplicationContext();
            PageTracker.dismissProgress(context);
            // 判断是否有可重传的文件
            // Any failed image turns the whole batch into a failure report. Only the failed images
            // are saved for retry.
            if (service.pendingFiles != null && service.pendingFiles.size() > 0) {
                // 保存重传列表
                DraftStore.getInstance(service.getApplicationContext()).saveDraft(
                        MediaUtils.buildUploadParams(service.pendingFiles,
                                service.albumId, service.useDefaultAlbum, true, service.description));
                // 有失败的文件，更新失败通知
                PageTracker.reportFailure(context, service.pendingFiles.size());
                EventTracker.logEvent(context, "8");
                EventTracker.logEvent(context, "facebook_upload", "upload_status", "fail");
            } else {
                // 传送成功的图片数
                PageTracker.reportSuccess(context, service.imageFiles.size());
                EventTracker.logEvent(context, "9");
                EventTracker.logEvent(context, "facebook_upload", "upload_status", "success");
            }
            service.stopSelf();
            ImageUploadService.uploading = false;
            break;
        }
        case 4: {
            // 刷新上传进度
            PageTracker.updateProgress(service.getApplicationContext(),
                    service.uploadIndex, service.imageFiles.size(), service.progress);
            // Re-posts itself each second until message 3 removes it.
            sendMessageDelayed(obtainMessage(4),
                    1000);
            break;
        }
        default:
            break;
        }
    }
}
