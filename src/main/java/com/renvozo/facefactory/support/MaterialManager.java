/*
 * Finds the app's material root on external storage and unpacks the bundled material/materials.zip
 * asset into it. The root and sticker paths are resolved once, in a static initializer that needs
 * FaceFactoryApplication.getInstance() to be available. isStickerDirMissing checks the sticker
 * directory under that root, and extractMaterials writes the archive's contents to the root.
 */
package com.renvozo.facefactory.support;

import android.content.res.AssetManager;
import android.os.Environment;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MaterialManager {
    public static String cacheRootDir = null;
    public static String stickerDir = null;

    static {
        if (FaceFactoryApplication.getInstance().getExternalCacheDir() != null) {
            try {
                // Uses the parent of the external cache dir, which is the app's own external data
                // directory, so materials sit beside the cache rather than inside it. If that
                // throws, the cache path itself is used instead.
                cacheRootDir = FaceFactoryApplication.getInstance().getExternalCacheDir().getParent();
            } catch (Exception e) {
                cacheRootDir = FaceFactoryApplication.getInstance().getExternalCacheDir().getAbsolutePath();
            }
        }else{
            // Without an external cache dir, the same Android/data layout is built by hand from
            // the external storage root.
            cacheRootDir = Environment.getExternalStorageDirectory() + "/Android/data/com.renvozo.facefactory";
        }

        stickerDir = cacheRootDir + "/material/sticker";

    }

    /**
     * Constructing an instance creates the cache root if it is absent.
     */
    public MaterialManager() {
        File dir = new File(MaterialManager.cacheRootDir);
        if (!dir.exists())
            dir.mkdirs();
    }

    public static boolean isStickerDirMissing() {
        String path = MaterialManager.cacheRootDir + "/material/sticker/";
        // if this directory is missing, return true.
        boolean missing = !MediaFileUtils.fileExists(path);
        return missing;
    }

    public boolean extractMaterials(AssetManager asset) {
        boolean ret = false;
        new ZipUtils();
        InputStream isStream = null;

        try {
            isStream = asset.open("material/materials.zip");

            File cacheDir = new File(cacheRootDir);
            if (cacheDir.exists()) {
                cacheDir.delete();
                cacheDir.mkdirs();
            }

            // Returns whatever ZipUtils.unzipStream reports. An IOException leaves ret false, and
            // the finally block closes the stream in every case.
            ret = ZipUtils.unzipStream(isStream, cacheRootDir);
        } catch (IOException e) {
            Logger.printException(e);
        } finally {
            try {
                if (isStream != null)
                    isStream.close();
            } catch (IOException e) {
                Logger.printException(e);
            }
        }

        return ret;
    }
}
