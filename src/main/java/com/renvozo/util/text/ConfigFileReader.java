/*
 * Loads a config file and extracts the JSON object in it. The bytes are read whole, turned into a
 * String with the platform default charset, URL-decoded as UTF-8, trimmed to the span from the
 * first "{" to the last "}", and flattened by replacing CR and LF with spaces. An empty path or a
 * missing file returns null.
 */
package com.renvozo.util.text;

import android.text.TextUtils;

import com.renvozo.util.file.FileUtils;
import com.renvozo.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class ConfigFileReader {
    public static String readConfigJson(String configFilePath) throws IOException {
        String strResult = null;
        if (TextUtils.isEmpty(configFilePath)) {
            Logger.e("StringUtils", "configFilePath str:" + configFilePath);
            return strResult;
        }
        // fileExists throws IllegalStateException when external storage is unreadable.
        if (FileUtils.fileExists(configFilePath)) {
            InputStream in = new FileInputStream(configFilePath);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len = -1;
            try {
                while ((len = in.read(buf)) != -1) {
                    buffer.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            strResult = new String(buffer.toByteArray());
            if (!TextUtils.isEmpty(strResult)) {
                // Decoding also turns "+" into a space, and a malformed "%" escape throws
                // IllegalArgumentException.
                strResult = URLDecoder.decode(strResult, "utf-8");
                int startIndex = strResult.indexOf("{");
                int endIndex = strResult.lastIndexOf("}");
                // With both braces present the text is cut to them, so x{"a":1}y becomes {"a":1};
                // without both, the whole decoded text is returned.
                if (startIndex != -1 && endIndex != -1) {
                    strResult = strResult.substring(startIndex, endIndex + 1).replace('\n', ' ').replace('\r', ' ');
                }
            }
        } else {
            Logger.e("StringUtils", "configFilePath file is not exist:");
        }
        return strResult;
    }

}
