/*
 * Builds paths and time-based names for saved files: history PNGs, .mtg files and JPEGs in the
 * public DCIM/Camera directory. It also hashes strings to MD5 hex. MediaFileUtils.listHistoryPngs
 * parses the history name format back into a timestamp.
 */
package com.renvozo.facefactory.support;

import android.os.Environment;

import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.util.text.DateFormatter;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成并保存历史图等文件的路径和名字相关的类
 */
public class CameraFileNames {
    /**
     * 获取DCIM目录
     */
    public static final String dcimDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).toString();

    public static final String cameraDir = dcimDir + "/Camera";

    /**
     * 生成历史图完整路径
     */
    public static String createHistoryFilePath() {
        return AppConfig.stickerHistoryDir + "/" + createHistoryFileName();
    }

    /**
     * 生成 md5
     *
     * @param url
     * @return
     */
    public static String md5(String url) {
        // Returns the MD5 of url's default-charset bytes as 32 lowercase hex characters. If MD5 is
        // unavailable, the decimal String.hashCode is returned instead, so the output length is
        // not fixed.
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            byte[] output = digest.digest();
            sb.append(bytesToHex(output));
        } catch (NoSuchAlgorithmException e) {
            sb.append(url.hashCode());
        }
        return sb.toString();
    }

    private static String bytesToHex(byte[] v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length; ++i) {
            // Masking with 0xff maps a signed byte to 0–255, so byte -1 becomes 255 and "ff". A
            // one-digit result such as "a" for 10 is padded to "0a", so each byte yields exactly
            // two characters.
            String str = Integer.toHexString(v[i] & 0x00ff);
            if (str.length() == 1)
                sb.append('0');
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * 生成mtg文件完整路径
     */
    public static String createMtgFilePath() {
        return AppConfig.hiddenEmoticonDir + "/" + createMtgFileName();
    }

    /**
     * 生成历史图文件名
     */
    public static String createHistoryFileName() {
        long cur = System.currentTimeMillis();
        // For a clock value of 123 this gives "123_history.png". listHistoryPngs strips the suffix
        // and parses the rest as a long to order the files.
        return cur + "_history.png";
    }

    /**
     * 生成mtg文件名
     */
    public static String createMtgFileName() {
        return DateFormatter.formatTimestamp(System.currentTimeMillis()) + ".mtg";
    }

    /**
     * 获取文件名（包含路径）。
     *
     * @return 返回文件名（包含路径）。
     */
    public static String createCameraFilePath() {
        // 目录不存在时创建
        File dir = new File(CameraFileNames.cameraDir);
        // Creates the Camera directory on demand so the caller can write straight to the returned
        // path.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return CameraFileNames.cameraDir + "/" + createBqgcFileName();
    }

    /**
     * 获取文件名。
     *
     * @return 返回文件名。
     */
    public static String createBqgcFileName() {
        return DateFormatter.formatTimestamp(System.currentTimeMillis()) + "_bqgc.jpg";
    }
}
