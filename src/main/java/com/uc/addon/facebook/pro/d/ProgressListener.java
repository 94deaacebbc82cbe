/*
 * Callback that receives the running total of bytes written so far.
 */
package com.uc.addon.facebook.pro.d;

public interface ProgressListener {
    void onProgress(long progress);
}
