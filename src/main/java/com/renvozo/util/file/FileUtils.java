/*
 * Static file helpers: launching a viewer for a file, with the MIME type guessed from its
 * extension; deleting a directory tree; checking that a file exists on external storage; and
 * extracting an extension. openFile uses getFileExtension, and fileExists requires external
 * storage to be readable.
 */
package com.renvozo.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.util.log.DebugLog;
import com.renvozo.util.storage.StorageUtils;

import java.io.File;

public class FileUtils {
    public static String storageRoot = "/sdcard/";

    static {
        // Replaces the "/sdcard/" default when the class loads, and always ends with a slash so
        // file names can be appended directly.
        storageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static void openFile(Context context, String path) {

        try {
            String ext = FileUtils.getFileExtension(path);
            // If the extension is empty the type stays empty, and an unknown extension makes
            // MimeTypeMap return null, so the Intent is sent without a usable type.
            String type = "";
            if (!TextUtils.isEmpty(ext)) {
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                type = myMime.getMimeTypeFromExtension(ext);
            }

            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //设置intent的data和Type属性。
            intent.setDataAndType(Uri.fromFile(file), type);
            //跳转
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
            // application context; any failure, including no matching activity, is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.printError(e);
        }
    }

    public static boolean deleteRecursively(File targetDir) {
        boolean result = true;
        if (targetDir.isDirectory()) {
            String[] children = targetDir.list();
            if (children == null) {
                return false;
            }
            for (String child : children) {
                File f = new File(targetDir, child);
                if (f.isDirectory()) {
                    // Failures are ANDed into result, but deletion carries on with the remaining
                    // children; the directory itself is deleted only if every child went, and an
                    // unlistable directory returns false at once.
                    result &= deleteRecursively(f);
                } else {
                    result &= f.delete();
                }
            }
        }
        return result && targetDir.delete();
    }

    public static boolean fileExists(String pathName) {

        boolean result = false;
        if (pathName != null) {
            if (!StorageUtils.isExternalStorageReadable()) {
                throw new IllegalStateException("External Storage is not readable.");
            }
            result = new File(pathName).exists();
        }
        return result;
    }

    public static String getFileExtension(String pathName) {
        String result = null;
        if (pathName != null && !"".equals(pathName)) {
            int index = pathName.lastIndexOf(".");
            // The dot must come after the first character and after the last slash: "photo.jpg"
            // gives "jpg", ".hidden" and "dir.v2/file" give null, and "name." gives an empty
            // string.
            if (index > 0 && index > pathName.lastIndexOf("/") && index + 1 <= pathName.length()) {
                result = pathName.substring(index + 1, pathName.length());
            }
        }

        return result;
    }
}
