/*
 * Turns a GIF path into its first frame while keeping every frame on disk. When GifStateCache
 * already holds frame info for the path, processBitmap first tries frame 0 from the cache
 * directory. Otherwise it walks all frames through GifFrameReader under a lock and writes each
 * valid frame to a file named by the MD5 hex of the path plus "_" and the frame index. It then
 * records the frame count and first delay in GifStateCache. getDiskCacheDir picks an external or
 * internal cache root for the GifPhoto directory.
 */
package com.renvozo.facefactory.gif;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.renvozo.core.GifFrameReader;
import com.renvozo.util.app.AppUtils;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.facefactory.bitmapfun.drawable.HoneycombCompat;
import com.renvozo.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class DiskCachedBitmapLoader extends AsyncImageLoader {
    private static final String TAG = DiskCachedBitmapLoader.class.getSimpleName();
    private File cacheDir;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private ReentrantLock lock = new ReentrantLock();
    public int quality = 100;

    public DiskCachedBitmapLoader(Context context) {
        super(context);
        // Created here so frame files can later be written into it.
        this.cacheDir = getDiskCacheDir(context, "GifPhoto");
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    /**
     * Rebuilds the file name processBitmap used, e.g. frame 3 becomes 32 hex digits plus "_3"
     * under the cache folder, then decodes that file.
     */
    private Bitmap getSpecificFrame(String path, int frameIndex) {
        Logger.debug(TAG, "photoDecodeWorker:getSpecificFrame");
        String fileName = generateKey(path) + "_" + frameIndex;
        String filePath = getCacheFolderPath() + "/" + fileName;
        Logger.debug(TAG, "filePath:" + filePath);
        return BitmapUtils.decodeFile(filePath);
    }

    public static File getExternalCacheDir(Context context) {
        if (HoneycombCompat.supportsExternalCacheDir()) {
            return context.getExternalCacheDir();
        }
        return new File(Environment.getExternalStorageDirectory().getPath()
                + ("/Android/data/" + context.getPackageName() + "/cache/"));
    }

    public static File getDiskCacheDir(Context context, String dirName) {
        String cachePath;
        boolean useExternalCache = true;
        // External storage is dropped only when it is both not mounted and removable; a
        // non-removable, unmounted volume still selects the external path.
        if (!"mounted".equals(Environment.getExternalStorageState()) && isExternalStorageRemovable()) {
            useExternalCache = false;
        }
        PackageInfo appPackageInfo = AppUtils.getAppPackageInfo();
        StringBuilder sb = new StringBuilder();
        // Fallback used when the chosen cache directory call returns null; with no package name it
        // is just /data/data.
        sb.append("/data/data");
        if (appPackageInfo.packageName != null) {
            sb.append("/");
            sb.append(appPackageInfo.packageName);
            sb.append("/cache");
        }
        if (useExternalCache) {
            if (getExternalCacheDir(context) == null) {
                cachePath = sb.toString();
            } else {
                cachePath = getExternalCacheDir(context).getPath();
            }
        } else {
            if (context.getCacheDir() == null) {
                cachePath = sb.toString();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        }
        // dirName is appended to whichever root was chosen, e.g. root/GifPhoto from the
        // constructor.
        return new File(cachePath + File.separator + dirName);
    }

    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(key.getBytes());
            cacheKey = bytesToHexString(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the key falls back to its decimal String hashCode, which may start with
            // a minus sign.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps a signed byte to 0..255, so -1 gives "ff", and single-digit
            // values are padded, so 10 gives "0a". A 16-byte MD5 digest thus becomes 32
            // characters.
            String hexString = Integer.toHexString(255 & bytes[i]);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    public static String generateKey(String key) {
        return hashKeyForDisk(key);
    }

    public static boolean isExternalStorageRemovable() {
        if (HoneycombCompat.supportsRemovableCheck()) {
            return Environment.isExternalStorageRemovable();
        }
        // When the removability check is unsupported, storage is treated as removable.
        return true;
    }

    @Override
    public Bitmap processBitmap(Object data, GifImageApplier gifImageApplier) {
        Bitmap bitmap = null;
        String path = String.valueOf(data);
        // Stored frame info means the frames were already written, so frame 0 is read from disk
        // first.
        if (GifStateCache.getInstance().getFrameInfo(path) != null) {
            bitmap = getSpecificFrame(path, 0);
        }
        // A frame 0 file that failed to be written is decoded (and written) again.
        if (bitmap == null) {
            try {
                // Serialises the open, nextFrame and close sequence on GifFrameReader across
                // threads that use this loader.
                this.lock.lockInterruptibly();
                Logger.debug(TAG, "processBitmap : " + path);
                // When open fails, the reader is closed, no frame info is recorded and null is
                // returned.
                if (GifFrameReader.getInstance().open(path)) {
                    int frameCount = GifFrameReader.getInstance().getFrameCount();
                    int firstFrameDelay = 0;
                    for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                        // Frames are read in order, so each one is pulled even when earlier ones
                        // were invalid; an invalid frame just writes no file.
                        Bitmap nextFrame = GifFrameReader.getInstance().nextFrame();
                        if (frameIndex == 0) {
                            firstFrameDelay = GifFrameReader.getInstance().getFrameDelay(0);
                        }
                        if (BitmapUtils.isBitmapValid(nextFrame)) {
                            // Only frame 0 is returned; later frames exist only as files.
                            if (frameIndex == 0) {
                                bitmap = nextFrame;
                            }
                            String fileName = hashKeyForDisk(path) + "_" + frameIndex;
                            File file = new File(this.cacheDir, fileName);
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                if (fileOutputStream != null) {
                                    Logger.debug(TAG, "compress:" + fileName);
                                    // Uses compressFormat and quality, PNG at 100 unless the
                                    // public fields are changed.
                                    nextFrame.compress(this.compressFormat, this.quality, fileOutputStream);
                                }
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    GifFrameReader.getInstance().close();
                    // Stored as {frameCount, firstFrameDelay}; its presence makes the next call
                    // try frame 0 from disk first.
                    GifStateCache.getInstance()
                            .putFrameInfo(path, new int[]{frameCount, firstFrameDelay});
                } else {
                    GifFrameReader.getInstance().close();
                }
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            } finally {
                // lockInterruptibly may have been interrupted before the lock was taken
                if (this.lock.isHeldByCurrentThread()) {
                    this.lock.unlock();
                }
            }
        }
        return bitmap;
    }

    public String getCacheFolderPath() {
        return this.cacheDir.getAbsolutePath();
    }
}
