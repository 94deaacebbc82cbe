/*
 * Output filter that counts the bytes passing through it and reports the running total to a
 * listener after each chunk or single byte.
 */
package com.uc.addon.facebook.pro.d;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {
    private long mBytesWritten;
    private ProgressListener mListener;
    
    public ProgressOutputStream(OutputStream out, ProgressListener listener) {
    	super(out);
    	this.mListener = listener;
    }

    /**
     * Splits the write into 8192-byte chunks and flushes each one, so 20000 bytes report 8192,
     * 16384 and then 20000. The listener is called without a check, so it must be non-null.
     */
    public final void write(byte[] data, int offset, int size) throws IOException {
        final int blocksize = 8192;
        int written = 0;
        while (written < size) {
            final int blockSize = Math.min(size - written, blocksize);
            out.write(data, offset + written, blockSize);
            out.flush();
            written += blockSize;
            mBytesWritten += blockSize;
            mListener.onProgress(mBytesWritten);
        }
    }
    
    public final void write(final int oneByte) throws IOException {
        out.write(oneByte);
        mBytesWritten += 1;
        mListener.onProgress(mBytesWritten);
    }
}
