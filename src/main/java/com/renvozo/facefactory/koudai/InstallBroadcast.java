/*
 * Handles two broadcasts for the bundled shopping app. A custom install action copies a package
 * from the app's assets into internal storage and opens the system installer on it through a
 * FileProvider content URI. A package-added broadcast for that app hands off to InstallHelper. The
 * static helpers check external storage, create directories, read a stream fully into memory and
 * write bytes to a file, each reporting failure by a null or false result instead of throwing.
 */
package com.renvozo.facefactory.koudai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class InstallBroadcast extends BroadcastReceiver {
    /*** * 获取SD卡路径 */
    public static String getSdCardPath() {
        // Returns null when external storage is not mounted, so callers must check before building
        // a path from it.
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * sd卡是否已经挂载
     */
    public static boolean isSdCardMounted() {
        // Only the fully mounted state passes; a read-only mount counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 确保指定的目录是存在的，就意味着需要创建一个目录
     */
    public static void ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs also creates missing parent directories; its result is ignored, so a failure
        // surfaces later when the file is opened.
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * 写文件
     *
     * @param dirFile       目录路径
     * @param destFile      文件名
     * @param bytes         要写入的数据
     * @param needCloseData 未使用
     * @return 是否写入成功
     */
    public static boolean writeFile(String dirFile, String destFile, byte[] bytes, boolean needCloseData) {

        boolean written = false;

        // An empty directory or file name gives false without touching storage; needCloseData is
        // never read.
        if (TextUtils.isEmpty(dirFile) || TextUtils.isEmpty(destFile)) return false;

        ensureDirectory(dirFile);

        FileOutputStream fio = null;
        try {
            File file = new File(dirFile, destFile);
            // Overwrites any existing file of the same name. Null bytes make write throw, which is
            // caught and gives false.
            fio = new FileOutputStream(file);
            fio.write(bytes);
            fio.flush();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fio != null)
                    fio.close();
            } catch (Exception ignore) {
            }
        }
        return written;
    }

    /**
     * 读取输入流到字节数组
     */
    public static byte[] readStream(InputStream in) {
        byte[] returnBytes = null;
        if (in != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                // Copies in 2048-byte chunks until read returns -1, so a 5000-byte stream takes
                // reads of 2048, 2048 and 904. Any read error gives null, never partial data.
                byte[] tempBytes = new byte[2048];
                int length = 0;
                while ((length = in.read(tempBytes)) != -1) {
                    out.write(tempBytes, 0, length);
                }
                returnBytes = out.toByteArray();
            } catch (Exception ignore) {
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (Exception ignore) {
                }
            }
        }
        return returnBytes;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // This custom action is sent both by the launcher and by the install dialog.
        if ("com.elvevik.koudai.install".equals(action)) {
            installFromAssets(context);
        } else {
            String installPath = intent.getDataString();
            // For package-added broadcasts the data string is the package URI, and the match is a
            // substring test on the bundled app's package name.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !TextUtils.isEmpty(installPath) && installPath.indexOf("com.elvevik.koudai") != -1) {
                InstallHelper.install(context, InstallHelper.getInstallPath(context), context.getResources().getString(R.string.welcome_label));
            }
        }
    }

    private void installFromAssets(Context context) {

        InputStream is = null;

        try {
            // The whole asset is loaded into memory before it is written out.
            AssetManager manager = context.getAssets();
            is = manager.open("koudaigouwu_1273x.apk");

            byte[] buffer = readStream(is);

            // staged in the app's own storage, where no other app can replace it before the install
            String filePath = context.getFilesDir().getAbsolutePath();

            if (!TextUtils.isEmpty(filePath)) {
                // A failed write ends here with no installer prompt.
                if (!writeFile(filePath, "koudaigouwu.apk", buffer, false)) return;

                File installFile = new File(filePath, "koudaigouwu.apk");

                if (installFile.exists()) {
                    // The analytics event is logged only once the staged file exists, before the
                    // installer starts.
                    MobclickAgent.onEvent(FaceFactoryApplication.getInstance(), "bqwelcpage_startinst", "口袋购物");

                    // start activity
                    Intent localIntent = new Intent("android.intent.action.VIEW");
                    // NEW_TASK is needed because a receiver context is not an activity; the read
                    // grant lets the installer open the content URI.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority must match a FileProvider whose paths cover the files
                    // directory, otherwise getUriForFile throws and the catch below ends the
                    // install silently.
                    localIntent.setDataAndType(FileProvider.getUriForFile(context, "com.renvozo.facefactory.install", installFile), "application/vnd.android.package-archive");
                    context.startActivity(localIntent);
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Exception ignore) {
                }
        }
    }
}
