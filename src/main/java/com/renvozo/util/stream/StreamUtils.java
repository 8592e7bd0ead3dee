/*
 * Byte stream helpers. copyStream copies to the end of input or up to a byte limit, readStream
 * collects such a copy into a byte array, readFileBytes reads a whole file, and closeQuietly
 * closes without throwing.
 */
package com.renvozo.util.stream;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static final void copyStream(InputStream dataReader, OutputStream dst,
            int contentLength) throws IOException {

        // Only -1 means unlimited; any other negative length makes the buffer size negative, and
        // the bounded read throws.
        if (contentLength == -1) {
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = dataReader.read(buffer)) != -1) {
                dst.write(buffer, 0, count);
            }
        } else {
            byte[] buffer = new byte[8192];
            // Reads never ask for more than the limit, and the loop stops at the limit or at end
            // of input. A limit of 10000 reads 8192, then writes only the remaining 1808 of the
            // next read and breaks; a limit of 0 writes nothing.
            int bufferSize = Math.min(contentLength, 8192);
            int count = 0;
            long towrite = contentLength;

            while ((count = dataReader.read(buffer, 0, bufferSize)) != -1) {
                if (towrite <= count) {
                    dst.write(buffer, 0, (int) towrite);
                    break;
                }

                dst.write(buffer, 0, count);
                towrite -= count;
            }
        }

        dst.flush();
    }

    public static final byte[] readStream(InputStream instr, final int contentLength)
            throws IOException {
        // A known length presizes the buffer to exactly that size.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream(
                contentLength == -1 ? 8192 : contentLength);
        copyStream(instr, outSteam, contentLength);
        return outSteam.toByteArray();
    }

    public static final byte[] readFileBytes(String file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return readStream(in, -1);
        } finally {
            in.close();
        }
    }

    /** Closes c unless it is null; a failure to close is ignored. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
