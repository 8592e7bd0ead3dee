/*
 * A multipart upload body that reports write progress: writeTo wraps the output in a
 * ProgressOutputStream whose percentage base is uploadedBytes.
 */
package com.renvozo.util.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
    private final ProgressListener listener;
    private float uploadedBytes = 0;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Callers must add the full payload size here before writeTo, because this sum is the 100%
     * mark.
     */
    public void addUploadedBytes(long count){
        uploadedBytes += count;
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        super.writeTo(new ProgressOutputStream(outStream, listener, uploadedBytes));
    }
}
