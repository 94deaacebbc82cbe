/*
 * Multipart request entity that reports upload progress. Each writeTo call wraps the target stream
 * in a fresh ProgressOutputStream, so the byte count restarts at zero every time the body is
 * written.
 */
package com.uc.addon.facebook.pro.d;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public final class ProgressEntity extends MultipartEntity {
	
    private ProgressListener mListener;
    
    public ProgressEntity(final HttpMultipartMode httpMultipartMode, final ProgressListener listener) {
        super(httpMultipartMode);
        mListener = listener;
    }
    
    @Override
    public final void writeTo(final OutputStream outputStream) throws IOException {
        super.writeTo(new ProgressOutputStream(outputStream, mListener));
    }
    
}
