/*
 * Adapts ProgressListener to an UploadTask by handing each byte total to the task's progress
 * publishing.
 */
package com.uc.addon.facebook.pro.d;

final class TaskProgressBridge implements ProgressListener {
	
	final UploadTask task;
	
	TaskProgressBridge(UploadTask task) {
		this.task = task;
	}

	@Override
	public final void onProgress(long progress) {
		this.task.publishUploadProgress(progress);
	}
	
}
