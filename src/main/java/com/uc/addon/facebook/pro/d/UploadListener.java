/*
 * Receives upload progress with the total length, then the final result code.
 */
package com.uc.addon.facebook.pro.d;

public interface UploadListener {
	void onProgress(long progress, long contentLength);
	void onComplete(int result);
}
