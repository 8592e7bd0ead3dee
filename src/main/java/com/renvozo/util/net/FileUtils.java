/*
 * String helpers that split file names at the last dot and build a non-clashing name by adding _1,
 * _2 and so on before the extension. Further helpers take the directory part of a slash-separated
 * path and create a file together with any missing parent directories. stripExtension,
 * getExtension and getParentPath return null for null or empty input.
 */
package com.renvozo.util.net;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 获取不带扩展名的文件名
     *
     */
    public static String stripExtension(String filename) {

        if (filename == null) {
            return null;
        }

        if ("".equals(filename)) {
            return null;
        }

        String retVal = null;

        int lastIndex = filename.lastIndexOf(".");
        // lastIndex > 0 rejects names with no dot and names whose only dot comes first, so
        // "a.tar.gz" gives "a.tar" while ".profile" gives null.
        if (lastIndex > 0) {
            retVal = filename.substring(0, lastIndex);
        }

        return retVal;

    }

    /**
     * 获取不冲突的文件名
     *
     * @param path     目前文件存放路径
     * @param fileName 文件名
     * @return 不与目标文件存放路径冲突的文件名
     */
    public static String getUniqueFileName(String path, String fileName) {
        // path and fileName are joined by plain concatenation, so path must already end with a
        // separator.
        File file = new File(path + fileName);
        String retVal = fileName;

        int index = 1;
        // Each attempt adds the suffix to the original name, not to the previous attempt: with
        // a.png and a_1.png present, the result is a_2.png.
        while (file.exists()) {
            retVal = FileUtils.addSuffixToName(fileName, "_" + index);
            file = new File(path + retVal);
            index++;
        }
        return retVal;
    }

    /**
     * 获取文件扩展名
     *
     * @param fileName 文件名或者路径+文件名
     */
    public static String getExtension(String fileName) {

        if (fileName == null) {
            return null;
        }

        if ("".equals(fileName)) {
            return null;
        }

        String retVal = null;
        int lastIndex = fileName.lastIndexOf(".");
        if (lastIndex > 0) {
            // A trailing dot gives an empty extension, because "a." makes the substring start at
            // the string's length.
            if (lastIndex + 1 <= fileName.length()) retVal = fileName.substring(lastIndex + 1, fileName.length());
        }

        return retVal;
    }

    /**
     * 给文件名添加后缀
     *
     */
    public static String addSuffixToName(String fileName, String suffix) {
        String stripName = FileUtils.stripExtension(fileName);
        // Names with no usable extension get the suffix appended at the end, so README becomes
        // README_1 and .profile becomes .profile_1.
        if (stripName == null) return fileName + suffix;
        stripName = stripName + suffix;
        return stripName + "." + FileUtils.getExtension(fileName);
    }


    /**
     * 获取包含文件名称的路径的父文件夹的路径
     *
     */

    public static String getParentPath(String path) {
        String parentPath = null;
        if (!TextUtils.isEmpty(path)) {
            // The trailing slash stays in the result: /sdcard/a/b.txt gives /sdcard/a/. With no
            // slash, lastIndexOf returns -1 and the result is empty.
            parentPath = path.substring(0, path.lastIndexOf("/") + 1);
        }
        return parentPath;
    }


    /**
     * 创建文件，父文件夹不存在时先创建父文件夹
     *
     */
    public static boolean createFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // Any existing path counts as success, even when it is a directory.
                return true;
            } else {
                if (file.isDirectory()) {
                    return file.mkdirs();
                } else {
                    String parentPath = getParentPath(path);
                    // Missing parent directories are created first. A failed mkdirs or
                    // createNewFile ends in false, and the IOException is printed only when DEBUG
                    // is on.
                    if (new File(parentPath).exists()) {
                        try {
                            return file.createNewFile();
                        } catch (IOException e) {
                            DebugLog.printError(e);
                        }

                    } else {
                        if (new File(parentPath).mkdirs()) {
                            try {
                                return file.createNewFile();
                            } catch (IOException e) {
                                DebugLog.printError(e);
                            }
                        }
                    }

                }
            }

        }
        return false;
    }

}
