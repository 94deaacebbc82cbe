/*
 * Receives per-image upload events for the ImageUploadService batch. Progress goes into
 * service.progress. Completion records a failed image for retry and posts message 2 to start the
 * next one.
 */
package com.uc.addon.facebook.pro.service;

import com.uc.addon.facebook.pro.d.UploadListener;

final class UploadCallback implements UploadListener {

    final ImageUploadService service;

    UploadCallback(ImageUploadService service) {
        this.service = service;
    }

    @Override
    public final void onProgress(long loaded, long total) {
        // 记录当前图片的上传百分比
        int progress = 0;
        if (total != 0) {
            // Integer percent: 512 of 2048 bytes gives 25, and a total of 0 leaves it at 0 instead
            // of dividing by zero.
            progress = (int) (loaded * 100f / total);
        }
        service.progress = progress;
    }

    @Override
    public final void onComplete(int errorCode) {
        if (errorCode != 0) {
            // 这张图片放在待传列表里
            int index = service.uploadIndex - 1;
            service.pendingFiles.add(service.imageFiles.get(index));
        }
        // 传下一张图片
        service.handler.obtainMessage(2).sendToTarget();
    }
}
