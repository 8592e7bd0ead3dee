/*
 * Passes writes through to the wrapped stream and, after each one, reports the bytes written so
 * far to the listener as a truncated percentage of totalBytes.
 */
package com.renvozo.util.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
    private final ProgressListener listener;
    private long writtenBytes;
    private float totalBytes;

    public ProgressOutputStream(final OutputStream outStream, final ProgressListener listener,float totalBytes) {
        super(outStream);
        this.listener = listener;
        this.writtenBytes = 0;
        this.totalBytes = totalBytes;
    }

    @Override
    public void write(final int b) throws IOException {
        out.write(b);

        // Reports percent of totalBytes, as the array write does.
        writtenBytes++;
        listener.onProgress((long)(writtenBytes / totalBytes * 100));
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        out.write(b, off, len);

        writtenBytes += len;
        // Float division: 500 of 2000 bytes gives 25, and the value exceeds 100 if more than
        // totalBytes is written.
        listener.onProgress((long)(writtenBytes / totalBytes * 100));
    }
}
