/*
 * Extracts zip archives into a directory one entry at a time, writing files through a 4 KB buffer.
 * Before anything is created or written, each entry path is resolved and must stay inside the
 * target directory. Otherwise extraction stops with false, and entries already written stay on
 * disk. unzipIfMissing maps a zip path to a folder under the sticker directory. It calls unzipFile
 * only when forced or when that folder is absent. unzipFile opens the file and delegates to
 * unzipStream.
 */
package com.renvozo.facefactory.support;

import android.text.TextUtils;

import com.renvozo.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Returns true only when every entry has been extracted. Any exception is logged and yields
     * false. Closing the ZipInputStream also closes the caller's stream.
     */
    public static boolean unzipStream(InputStream is, String unzipDirectory) {
        boolean result = false;
        ZipInputStream in = null;
        OutputStream out = null;
        try {
            Logger.info("zip", "unzipFile unzipDirectory = " + unzipDirectory);
            in = new ZipInputStream((is));
            File file = new File(unzipDirectory);
            if (!file.exists()) {
                boolean mkdirResult = file.mkdirs();
                Logger.info("zip", "unzipFile.mkdirs() result = " + mkdirResult);
            }
            while (true) {
                ZipEntry entry = in.getNextEntry();
                if (entry != null) {
                    // Re-encodes the entry name with the platform default charset. The name is
                    // then used as a path below the target directory.
                    String entryName = new String(entry.getName().getBytes());
                    if (entry.isDirectory()) {
                        checkInsideDirectory(file, new File(file.getPath() + "/" + entryName)).mkdir();
                    } else {
                        File outFile = checkInsideDirectory(file, new File(unzipDirectory + "/" + entryName));
                        // Creates parent folders for file entries whose directory entries come
                        // later or are absent from the archive.
                        outFile.getParentFile().mkdirs();
                        out = new FileOutputStream(outFile);
                        byte[] buf1 = new byte[1024 * 4];
                        int len;
                        while (true) {
                            len = in.read(buf1, 0, buf1.length);
                            if (len == -1) {
                                break;
                            }
                            out.write(buf1, 0, len);
                        }
                        out.flush();
                        // Each entry's output is closed before the next one begins. The finally
                        // block only has to close the stream of an entry that failed midway.
                        out.close();
                    }
                } else {
                    break;
                }
            }
            in.close();
            result = true;
        } catch (FileNotFoundException e) {
            Logger.printException(e);
        } catch (IOException e) {
            Logger.printException(e);
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator-ended prefix rejects siblings. Example: base "/a/b" gives prefix "/a/b/", so
     * "/a/bc/x" throws while "/a/b/x" passes.
     */
    private static File checkInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + target.getPath());
        }
        return target;
    }

    public static boolean unzipFile(String zipFileName, String unzipDirectory) {
        boolean result = false;
        new ZipUtils();
        InputStream is = null;
        try {
            is = new FileInputStream(zipFileName);
            File file = new File(unzipDirectory);
            // File.delete removes the directory only when it is empty. Otherwise its contents
            // stay, and entries with the same names are overwritten.
            if (file.exists()) {
                file.delete();
                file.mkdirs();
            }
            result = unzipStream(is, unzipDirectory);
        } catch (IOException e) {
            Logger.printException(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Logger.printException(e);
            }
        }
        return result;
    }

    /**
     * The folder is named by CameraFileNames.md5 of the zip path under MaterialManager.stickerDir.
     * The method returns false when either part is empty. It returns true without extracting when
     * the folder already exists as a directory and forceUnzip is false.
     */
    public static boolean unzipIfMissing(boolean forceUnzip, String zipFileName) {
        boolean unziped = false;

            String folderName = CameraFileNames.md5(zipFileName);
            if (!TextUtils.isEmpty(MaterialManager.stickerDir) && !TextUtils.isEmpty(folderName)) {
                String unzipFolder = MaterialManager.stickerDir + File.separator + folderName;
                java.io.File folder = new java.io.File(unzipFolder);
                if (forceUnzip || folder == null || !folder.exists() || !folder.isDirectory()) {
                    unziped = ZipUtils.unzipFile(zipFileName, folder.getAbsolutePath());
                } else {
                    unziped = true;
                }
            }

        return unziped;
    }

}
