package com.uc.addon.facebook.pro.d;

import java.io.OutputStream;

/**
 * Counts the bytes of the serialized body as it is written.
 */
public final class ProgressEntity extends a.a.a.a.a.h {
	
    private ProgressListener mListener;
    
    public ProgressEntity(final a.a.a.a.a.e httpMultipartMode, final ProgressListener listener) {
        super(httpMultipartMode, (byte) 0);
        mListener = listener;
    }
    
    @Override
    public final void writeTo(final OutputStream outputStream) {
        // Every byte written during serialization passes through ProgressOutputStream and reaches
        // mListener.
        super.writeTo(new ProgressOutputStream(outputStream, mListener));
    }
    
}
