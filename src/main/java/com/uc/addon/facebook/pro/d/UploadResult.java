/*
 * Holds an upload's status code and its response body or error message.
 */
package com.uc.addon.facebook.pro.d;

public final class UploadResult {

    public int code;
    public String body;

    public UploadResult(final int code, final String body) {
        this.code = code;
        this.body = body;
    }
}
