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

/**
 * Decodes every GIF frame once into disk files named hashKeyForDisk(path)_index and returns frame
 * 0. Later calls read frame 0 back from disk.
 */
public class DiskCachedBitmapLoader extends AsyncImageLoader {
    private static final String TAG = DiskCachedBitmapLoader.class.getSimpleName();
    private File cacheDir;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private ReentrantLock lock = new ReentrantLock();
    public int quality = 100;

    public DiskCachedBitmapLoader(Context context) {
        super(context);
        this.cacheDir = getDiskCacheDir(context, "GifPhoto");
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    private Bitmap getSpecificFrame(String str, int i) {
        Logger.debug(TAG, "photoDecodeWorker:getSpecificFrame");
        // Must match the name processBitmap writes, e.g. frame 0 of a path whose hash is h is the
        // file h_0.
        String str2 = generateKey(str) + "_" + i;
        String str3 = getCacheFolderPath() + "/" + str2;
        Logger.debug(TAG, "filePath:" + str3);
        return BitmapUtils.decodeFile(str3);
    }

    public static File getExternalCacheDir(Context context) {
        if (HoneycombCompat.supportsExternalCacheDir()) {
            return context.getExternalCacheDir();
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + ("/Android/data/" + context.getPackageName() + "/cache/"));
        return file;
    }

    public static File getDiskCacheDir(Context context, String str) {
        String str2;
        boolean z = true;
        // External cache is chosen unless storage is both unmounted and removable.
        if (!"mounted".equals(Environment.getExternalStorageState()) && isExternalStorageRemovable()) {
            z = false;
        }
        PackageInfo appPackageInfo = AppUtils.getAppPackageInfo();
        StringBuilder sb = new StringBuilder();
        // Fallback path, used only when the platform returns no cache directory.
        sb.append("/data/data");
        if (appPackageInfo.packageName != null) {
            sb.append("/");
            sb.append(appPackageInfo.packageName);
            sb.append("/cache");
        }
        if (z) {
            if (getExternalCacheDir(context) == null) {
                str2 = sb.toString();
            } else {
                str2 = getExternalCacheDir(context).getPath();
            }
        } else {
            if (context.getCacheDir() == null) {
                str2 = sb.toString();
            } else {
                str2 = context.getCacheDir().getPath();
            }
        }
        return new File(str2 + File.separator + str);
    }

    /**
     * Yields 32 hex characters from MD5. If MD5 is unavailable it falls back to the decimal
     * String.hashCode. getBytes uses the platform default charset.
     */
    public static String hashKeyForDisk(String str) {
        String str2;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            str2 = bytesToHexString(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            str2 = String.valueOf(str.hashCode());
        }
        return str2;
    }

    private static String bytesToHexString(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bArr.length; i++) {
            // The mask keeps negative bytes in 0..255. Single digits get a leading zero, e.g. 0x0a
            // becomes "0a".
            String hexString = Integer.toHexString(255 & bArr[i]);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    public static String generateKey(String str) {
        return hashKeyForDisk(str);
    }

    public static boolean isExternalStorageRemovable() {
        if (HoneycombCompat.supportsRemovableCheck()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    @Override
    public Bitmap processBitmap(Object obj, GifImageApplier gifImageApplier) {
        Bitmap bitmap = null;
        String valueOf = String.valueOf(obj);
        // Stored frame info means the frames were already written, so frame 0 is read from disk
        // first.
        if (GifStateCache.getInstance().getFrameInfo(valueOf) != null) {
            bitmap = getSpecificFrame(valueOf, 0);
        }
        // A frame 0 file that failed to be written is decoded (and written) again.
        if (bitmap == null) {
            try {
                // Serializes decodes through this loader on the shared GifFrameReader instance.
                this.lock.lockInterruptibly();
                Logger.debug(TAG, "processBitmap : " + valueOf);
                if (GifFrameReader.getInstance().open(valueOf)) {
                    int frameCount = GifFrameReader.getInstance().getFrameCount();
                    int i3 = 0;
                    for (int i4 = 0; i4 < frameCount; i4++) {
                        Bitmap nextFrame = GifFrameReader.getInstance().nextFrame();
                        // The first frame's delay is recorded even if that frame's bitmap is
                        // invalid.
                        if (i4 == 0) {
                            i3 = GifFrameReader.getInstance().getFrameDelay(0);
                        }
                        if (BitmapUtils.isBitmapValid(nextFrame)) {
                            // Invalid frames are skipped and leave no file; if frame 0 is invalid
                            // the method returns null.
                            if (i4 == 0) {
                                bitmap = nextFrame;
                            }
                            // Name matches getSpecificFrame, e.g. frame 3 of hash h is stored as
                            // h_3.
                            String str = hashKeyForDisk(valueOf) + "_" + i4;
                            File file = new File(this.cacheDir, str);
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                if (fileOutputStream != null) {
                                    Logger.debug(TAG, "compress:" + str);
                                    nextFrame.compress(this.compressFormat, this.quality, fileOutputStream);
                                }
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    GifFrameReader.getInstance().close();
                    // Stored after every frame has been tried. Write errors are only logged and do
                    // not stop this.
                    GifStateCache.getInstance()
                            .putFrameInfo(valueOf, new int[]{frameCount, i3});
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
