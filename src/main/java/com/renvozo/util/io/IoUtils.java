package com.renvozo.util.io;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Provides stream operations */
public class IoUtils {
    public static InputStream openAsset(AssetManager am, String fileName) throws IOException {
        return am.open(fileName);
    }

    /**
     * Copies stream from source to the target.
     *
     * @param source Source Stream
     * @param target Target Stream
     * @throws IOException
     */
    public static void copyStream(InputStream source, OutputStream target) throws IOException {
        // A negative limit copies until end of stream.
        copyStreamLimited(source, target, -1);
    }

    /**
     * Copies stream from source to the target.
     *
     * @param source Source Stream
     * @param target Target Stream
     * @param byteLength Number of bytes to be copied, or a negative value to copy everything.
     * @throws IOException
     */
    public static void copyStreamLimited(InputStream source, OutputStream target, long byteLength) throws IOException {

        byte[] buffer = new byte[8192];
        int count = 0;

        if (byteLength < 0) {
            while ((count = source.read(buffer)) != -1) {
                target.write(buffer, 0, count);
            }
        } else {
            long readCount = byteLength;

            // Example: a limit of 10000 writes 8192 and then 1808 bytes. The last read may take
            // more from source than is written. A short stream ends the copy without error.
            while ((count = source.read(buffer)) != -1) {
                if (readCount <= count) {
                    target.write(buffer, 0, (int)readCount);
                    break;
                } else {
                    target.write(buffer, 0, count);
                    readCount -= count;
                }
            }
        }

        // Neither stream is closed here.
        target.flush();
    }

}
