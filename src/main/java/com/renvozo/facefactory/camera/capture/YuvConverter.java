/*
 * Converts an NV21 camera frame to a Bitmap by compressing it to JPEG at quality 100 in memory and
 * decoding the bytes, optionally flipping the result vertically. Any exception is logged and
 * becomes a null result.
 */
package com.renvozo.facefactory.camera.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;

import java.io.ByteArrayOutputStream;

public class YuvConverter {
    public static Bitmap yuvToBitmap(byte[] data, int width, int height, boolean flipVertical) {
        try {
            // data must hold a full NV21 frame of the given width and height; the JPEG covers the
            // whole frame.
            YuvImage img = new YuvImage(data, ImageFormat.NV21, width, height, null);
            if (img != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                img.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
                Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                stream.close();
                if (flipVertical) {
                    Bitmap flippedBmp = BitmapUtils.flipVertical(bmp);
                    // When flipping returns a new bitmap, the source is recycled so only one
                    // bitmap stays alive. If the same object comes back, it is returned as is.
                    if(flippedBmp != bmp) {
                        BitmapUtils.recycle(bmp);
                        return flippedBmp;
                    }
                }
                return bmp;
            }
        } catch (Exception e) {
            Logger.error("Sys","Error:" + e.getMessage());
        }
        return null;
    }
}
