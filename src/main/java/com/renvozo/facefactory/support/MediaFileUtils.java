/*
 * File-system and MediaStore helpers. They list saved emoticon files newest first, delete and
 * create directories, derive names from paths and URLs, register images with MediaStore, and check
 * external storage state and free space. Both list methods use the same insertion-sort scheme and
 * hasExtension test. listHistoryPngs depends on the name format from
 * CameraFileNames.createHistoryFileName, which IMAGE_HISTORY_SUFFIX mirrors.
 */
package com.renvozo.facefactory.support;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class MediaFileUtils {
    private static final String TAG=MediaFileUtils.class.getSimpleName();

    /**
     * 获取目录下所有文件，按时间排序
     *
     * @param path
     * @return
     */
    public static ArrayList listRecentFiles(String path) {
        // Collects GIF paths from AppConfig.emoticonDir and .mtg paths from path into one list,
        // newest first by lastModified. The path argument supplies only the .mtg files.
        ArrayList fileList = new ArrayList();

        try {
            // 显示隐藏历史表情的gif头像列表
            File hiddenGifAvatarDir=new File(AppConfig.emoticonDir);
            if(hiddenGifAvatarDir.exists() && hiddenGifAvatarDir.isDirectory()){
                File[] gifAvatarChildfiles = hiddenGifAvatarDir.listFiles();
                for (int i = 0; i < gifAvatarChildfiles.length; i++) {
                    File file = gifAvatarChildfiles[i];

                    // Empty files are deleted as they are found and are never listed.
                    if(file.length() == 0){
                        try{
                            file.delete();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    else if (hasExtension(file.getPath(),"gif")) {
                        long curLast = file.lastModified();
                        int pos = 0;
                        // Insertion sort: find the first entry older than this file and insert
                        // before it. With entries at times 300 and 100, a file at 200 stops at pos
                        // 1, giving 300, 200, 100. A file with an equal time goes after the
                        // existing one, and each comparison re-reads lastModified from disk.
                        for (pos = 0; pos < fileList.size(); pos++) {
                            File fi = new File((String) fileList.get(pos));
                            if (fi.lastModified() < curLast)
                                break;
                        }
                        fileList.add(pos, file.getPath());
                    }
                }
            }

            File dir = new File(path);
            // A missing directory is created with mkdir, which makes only the last level, and the
            // GIFs gathered so far are returned.
            if (!dir.exists()) {
                dir.mkdir();
                return fileList;
            }

            File[] childfiles = dir.listFiles();
            for (int i = 0; i < childfiles.length; i++) {
                File file = childfiles[i];
				if(file.length() == 0){
					try{
						file.delete();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
                else if (hasExtension(file.getPath(),"mtg")) {
                    long curLast = file.lastModified();
                    int pos = 0;
                    for (pos = 0; pos < fileList.size(); pos++) {
                        File fi = new File((String) fileList.get(pos));
                        if (fi.lastModified() < curLast)
                            break;
                    }
                    fileList.add(pos, file.getPath());
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the list built so far is returned instead of the
            // exception being thrown.
            Logger.printException(e);
        }
        return fileList;
    }

    /**
     * 通知媒体扫描器扫描指定文件
     *
     * @param path    文件路径
     * @param context 上下文引用
     */
    public static void scanMediaFile(String path, Context context) {
        try {
            Uri uri = Uri.parse("file://" + path);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    public static boolean isExternalStorageMounted(){
        boolean status = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts here, so read-only media reports false, unlike
        // isExternalStorageReadable, which also accepts MEDIA_MOUNTED_READ_ONLY.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            status = true;
        }
        return status;
    }

    public static boolean isExternalStorageReadable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }

        return false;
    }

    public static String getExternalAppFilePath(Context context, String dirName) {
        // For package p and dirName x, the result is <external root>/Android/data/p/files/x.
        return Environment.getExternalStorageDirectory() + "/Android/data/" +
                context.getApplicationInfo().packageName + "/files/" + dirName;
    }


    public static boolean existsExternalDir(Context context, String dirName) {
        // Throws IllegalStateException when storage is neither mounted nor mounted read-only, so
        // callers never get a plain false for unreadable storage.
        if (!isExternalStorageReadable()) {
            throw new IllegalStateException("External Storage is not readable.");
        }

        File dir = new File(getExternalAppFilePath(context, dirName));
        return dir.exists() && dir.isDirectory();
    }

    /**
     * 目录已存在时返回true，否则创建该目录
     */
    public static boolean createExternalDir(Context context, String dirName) {
        if (existsExternalDir(context, dirName)) {
            return true;
        }
        // Read-only storage gets past the existence check above but throws here. Otherwise the
        // result is whether mkdirs created the full path.
        if (!isExternalStorageMounted()) {
            throw new IllegalStateException("External Storage is not writeable.");
        }
        return new File(getExternalAppFilePath(context, dirName)).mkdirs();
    }

    /**
     * 删除
     * @param dir
     * @return
     */
    public static boolean deleteRecursively(File dir) {

        // Depth-first: children are deleted before their directory. The first failure returns
        // false at once and leaves the remaining entries in place.
        if (dir.isDirectory()) {
            for (String childPath : dir.list()) {
                if (!deleteRecursively(new File(dir, childPath)))
                    return false;
            }
        }

        return dir.delete();
    }


    /**
     * check file has an ext
     *
     * @param filename
     * @param ext
     * @return
     */
    private static boolean hasExtension(String filename,String ext) {
        boolean ret = false;
        try {
            // Takes the text after the last dot and lowercases it, so "a/b.GIF" matches "gif".
            // With no dot, lastIndexOf gives -1 and the whole path is compared. ext must be
            // lowercase to ever match.
            String end = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
            if (end.toLowerCase().equals(ext)) {
                ret = true;
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        return ret;
    }

    /**
     * 根据文件路径向媒体管理数据库插入一条图片记录
     *
     * @param filepath 待管理的文件
     * @param context  上下文引用
     */
    public static Uri insertImageToMediaStore(String filepath, Context context) {
        Uri uri = null;
        // The title and display name are the part after the last '/', so "/x/y.jpg" gives "y.jpg".
        String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.DATA, filepath);
            // 插入时间
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            // Returns the new row's Uri from insert, or null when the resolver throws
            // UnsupportedOperationException.
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 删除一条媒体管理数据库记录
     *
     * @param path     文件路径
     * @param context  上下文引用
     */
    public static int deleteMediaEntry(String path, Context context) {
        // Removes rows whose DATA column exactly equals path and returns the number deleted, which
        // is 0 when none match.
        return context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }

    /**
     * 获取目录下所有.png文件，按时间排序
     *
     * @param path
     * @return
     */
    public static ArrayList listHistoryPngs(String path) {
        // Returns PNG paths newest first by the timestamp in their names, not by file times. A
        // missing directory is created and an empty list returned.
        ArrayList fileList = new ArrayList();

        try {
            // 显示历史png图片
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            } else {
                File[] childfiles = dir.listFiles();
                for (int i = 0; i < childfiles.length; i++) {
                    File file = childfiles[i];

                    // Any path containing "_show" is skipped, including when the match is in a
                    // directory name.
                    if(file.getPath().contains("_show")) {
                        continue;
                    }

                    if (hasExtension(file.getPath(),"png")) {
                        // Names must have the "<millis>_history.png" form, so "123_history.png"
                        // yields 123. Any other PNG name makes parsing throw, and the outer catch
                        // ends the scan with the list built so far.
                        long curLast = Long.parseLong(stripHistorySuffix(file.getName()));
                        Logger.debug(TAG, "file.getName() = " + file.getName() + " curLast = " + curLast);
                        int pos = 0;
                        // Same insertion sort as listRecentFiles, but each comparison re-parses
                        // the stored entry's name instead of reading file times.
                        for (pos = 0; pos < fileList.size(); pos++) {
                            String fi = (String) fileList.get(pos);
                            long d = Long.parseLong(stripHistorySuffix(new File(fi).getName()));

                            if (d < curLast)
                                break;
                        }
                        fileList.add(pos, file.getPath());
                    }
                }
            }

        } catch (Exception e) {
            Logger.printException(e);
        }
        return fileList;
    }

    /**
     * @param path 文件的路径
     * @return 指定路径的父文件的名字
     */
    public static String getParentFolderName(String path) {
        // For "/a/b/c.png" the first cut gives "/a/b" and the second gives "b". A path without any
        // '/' makes substring(0, -1) throw.
        int lastSprit = path.lastIndexOf("/");
        String tempStr = path.substring(0, lastSprit);

        Logger.verbose(TAG, "lastSprit=" + lastSprit + " tempStr=" + tempStr + "\"");

        lastSprit = tempStr.lastIndexOf("/");
        tempStr = tempStr.substring(lastSprit + 1, tempStr.length());

        Logger.verbose(TAG, "lastSprit=" + lastSprit + " tempStr=" + tempStr);

        return tempStr;
    }

    public static String getFileName(String path){
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 从url中取文件名，去掉"?"后的参数，并把最后一个"="后的内容加在文件名前
     * @param fileUrl
     * @return
     */
    public static String getFileNameFromUrl(String fileUrl) {
        // For "h/p/img.png?id=42", the last segment "img.png?id=42" is cut at '?' to "img.png".
        // Then the text after the last '=' in the whole URL, "42", is prefixed, giving
        // "42img.png".
        String fileNameString = getFileName(fileUrl);
        if (!TextUtils.isEmpty(fileNameString)) {
            int index = fileNameString.indexOf("?");
            if (index >= 0) fileNameString = fileNameString.substring(0, index);
            if (!TextUtils.isEmpty(fileNameString)) {
                index = fileUrl.lastIndexOf("=");
                if (index >= 0) {
                    String prex = fileUrl.substring(++index);
                    if (!TextUtils.isEmpty(prex))
                        fileNameString = prex + fileNameString;
                }
            }
        }

        DebugLog.debug("gwtest", "fileNameString:" + fileNameString);
        return fileNameString;
    }

    /**
     * getBaseName
     * extract the file name from filePath like /path/dir/filename.ext, get "filename".
     *
     * @param filePath
     * @return
     */
    public static String getBaseName(String filePath) {
        // Returns null for null or empty input. Otherwise it keeps only the text after the last
        // '/' and before the last '.', so "a.tar.gz" gives "a.tar"; a name without a dot is kept
        // whole.
        String baseName = null;
        if (TextUtils.isEmpty(filePath)) return baseName;

        baseName = filePath;

        int index = baseName.lastIndexOf('/');
        if (index >= 0) baseName = baseName.substring(++index);
        index = baseName.lastIndexOf(".");
        if (index >= 0) baseName = baseName.substring(0, index);

        return baseName;
    }

    private static String stripHistorySuffix(String historyFileName) {
        File file = new File(historyFileName);
        String fileName = file.getName();
        // Drops as many trailing characters as IMAGE_HISTORY_SUFFIX has, 12, whatever they are, so
        // "123_history.png" becomes "123".
        return fileName.substring(0, fileName.length() - IMAGE_HISTORY_SUFFIX.length());
    }

    /**
     * 删除一个文件或整个目录
     */
    public static boolean deleteTree(File file) {
        // Unlike deleteRecursively, every child deletion is attempted and its result ignored; only
        // the final delete of this file or directory decides the result. Null, or a path that is
        // neither a file nor a directory (for example a nonexistent one), returns false.
        if (file != null) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        deleteTree(child);
                    }
                }
                return file.delete();
            }
        }
        return false;
    }

    /**
     * 删除一个目录
     *
     * @param dirPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dirPath) {
        File dirFile = new File(dirPath);

        // Stops at the first child that deleteRecursively cannot remove and returns false. A path
        // that is not a directory is simply deleted.
        if (dirFile.isDirectory()) {
            for (String childPath : dirFile.list()) {
                if (!deleteRecursively(new File(dirFile, childPath)))
                    return false;
            }
        }

        return dirFile.delete();
    }

    /**
     * 删除一个文件
     *
     * @param path
     * @return
     */
    public static boolean deleteFileOrDirectory(String path) {
        // A null or empty path returns false without touching the disk; otherwise deleteTree
        // handles files and whole directories alike.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File filePath = new File(path);

        return deleteTree(filePath);
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     * @return 文件存在返回true,反则返回false
     */
    public static boolean fileExists(String path) {
        // A null or empty path counts as missing.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 确保指定目录的存在，若不存在则创建该目录。
     */
    public static boolean ensureDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // The result is true in every case, including an empty path or a failed mkdirs, so check
        // existence separately if it matters.
        return true;
    }

    /**
     * 获取剩余空间
     *
     * @param dir 用哪个文件夹来获取剩余空间，当该文件夹不存在时会创建这个文件夹
     * @return 剩余空间大于10M时返回true，否则返回false
     */
    public static boolean hasFreeSpace(String dir) {
        File path = new File(dir);
        // A directory that cannot be created reports no free space.
        if (!path.exists()) {
            if (!path.mkdirs()) {
                return false;
            }
        }

        // 剩余空间需大于10M
        long retFreeSpace = -1;
        try {
            StatFs file = new StatFs(path.getPath());
            //获取block的SIZE
            long blocSize = file.getBlockSize();
            //总的block数目
            long blockCount = file.getBlockCount();
            //可用的空间
            long availCount = file.getAvailableBlocks();
            // Free space in KB: 3000 available blocks of 4096 bytes give 12,288,000 bytes, or
            // 12000 KB, which passes the 10240 KB (10 MB) threshold below. If StatFs throws, the
            // value stays -1 and the method returns false.
            retFreeSpace = (availCount * blocSize) / 1024;
            Logger.debug(TAG, "block大小:" + blocSize + ",block数目:" + blockCount + ",总大小:" + (blocSize * blockCount / 1024) + "KB");
            Logger.debug(TAG, "可用的block数目：:" + availCount + ",剩余空间:" + (availCount * blocSize / 1024) + "KB");
        } catch (Exception ex) {
            Logger.debug(TAG, "SD卡不可用");
            Logger.printException(ex);
        }
        if (retFreeSpace > 10 * 1024/*10M*/) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must match the suffix written by CameraFileNames.createHistoryFileName, because
     * stripHistorySuffix removes exactly this many characters before parsing the timestamp.
     */
    private static final String IMAGE_HISTORY_SUFFIX = "_history.png";
}
