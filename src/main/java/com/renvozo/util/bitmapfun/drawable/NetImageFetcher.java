package com.renvozo.util.bitmapfun.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.util.stream.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from http URLs. Each file is downloaded once into the cache folder and decoded
 * from there.
 */
public class NetImageFetcher extends ImageFetcher {
    public NetImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        String url = String.valueOf(data);
        ImageCache cache = getImageCache();
        File dir = cache != null ? cache.getDiskCacheDir() : context.getCacheDir();
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        return decodeSampledBitmapFromFile(file.getAbsolutePath(), imageWidth, imageHeight, cache);
    }

    private static boolean download(String url, File file) {
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
