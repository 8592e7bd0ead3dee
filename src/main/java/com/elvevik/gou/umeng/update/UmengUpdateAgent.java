/*
 * Static entry point for checking, prompting for and downloading app updates. update and
 * forceUpdate set a global force flag and call startUpdateCheck, which screens for Wi-Fi, a null
 * context and an active download, then runs UpdateCheckTask on a new thread. Results come back
 * through sendMessage as status codes posted to a shared Handler. showUpdateDialog offers install
 * or download depending on whether a verified apk is already stored, and startDownload hands the
 * response to the shared UpdateController for a patch or full download. All state is static, so
 * listeners and config are shared by every caller.
 */
package com.elvevik.gou.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elvevik.gou.umeng.common.Log;
import com.elvevik.gou.umeng.common.net.StorageUtils;
import com.elvevik.gou.umeng.common.res.UpdateStrings;
import com.elvevik.gou.umeng.common.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class UmengUpdateAgent
{
    /**
     * Receives every status message from sendMessage, including those posted from the check
     * thread.
     */
    private static Handler handler;
    static Context context;
    private static UmengDownloadListener downloadListener;
    static UmengDialogButtonListener dialogListener;
    /**
     * Single controller shared by all calls; its isDownloading state blocks new checks, and
     * prepare must run before each start call.
     */
    private static UpdateController controller;
    static UmengUpdateListener updateListener;

    static
    {
        // Listeners start unset; the controller and handler are created once when the class loads.
        updateListener = null;
        dialogListener = null;
        downloadListener = null;
        controller = new UpdateController();
        handler = new UpdateHandler();
    }

    // Returns the already downloaded apk if its md5 matches the new version, else null.
    private static File getDownloadedApk(Context context, UpdateResponse response)
    {
        // Example: new_md5 "ab12" gives "ab12.apk" in the /apk storage directory. A stored file is
        // accepted only if its computed MD5 matches, ignoring case.
        String fileName = new StringBuilder(String.valueOf(response.new_md5)).append(".apk").toString();
        try
        {
            File apkFile = new File(StorageUtils.getDirectory("/apk", context, new boolean[1]), fileName);
            if ((apkFile.exists()) && (response.new_md5.equalsIgnoreCase(StringUtils.getFileMd5(apkFile))))
                return apkFile;
            return null;
        }
        catch (IOException ioException)
        {
            // A storage failure counts as not downloaded, so the caller falls back to offering a
            // download.
            ioException.printStackTrace();
            return null;
        }
    }

    static void sendMessage(int status, UpdateResponse response)
    {
        Message message = new Message();
        // what carries the status code (values of UpdateStatus) and obj carries the response,
        // which is null for failures and screening results.
        message.what = status;
        message.obj = response;
        handler.sendMessage(message);
    }

    private static void startUpdateCheck(Context context)
    {
        try
        {
            // The checks run in this order: Wi-Fi-only without Wi-Fi (status 2, skipped when
            // forced), null context (1), and a download already running (4 plus a toast). The
            // request starts only when all of them pass.
            if ((UpdateConfig.isUpdateOnlyWifi()) && (!com.elvevik.gou.umeng.common.DeviceUtils.isWifiConnected(context)) && (!UpdateConfig.isUpdateForce()))
            {
                sendMessage(2, null);
            }
            else if (context == null)
            {
                sendMessage(1, null);
                Log.error("update", "unexpected null context in update");
            }
            else if (controller.isDownloading())
            {
                sendMessage(4, null);
                Log.info("update", "Is updating now.");
                Toast.makeText(context, UpdateStrings.getUpdatingMessage(context), 0).show();
            }
            else
            {
                // The caller's context is kept in the static field, while the worker thread gets
                // the application context.
                UmengUpdateAgent.context = context;
                new Thread(new UpdateCheckTask(context.getApplicationContext())).start();
            }
        }
        catch (Exception exception)
        {
            // An exception here is only logged, so no status reaches the handler.
            Log.error("update", "Exception occurred in Mobclick.update(). ", exception);
        }
    }

    public static void forceUpdate(Context context)
    {
        // The flag stays set in UpdateConfig until a later update call clears it; it also lets an
        // ignored version be shown again in showUpdateDialog.
        UpdateConfig.setUpdateForce(true);
        startUpdateCheck(context);
    }

    public static void forceUpdate(Context context, String appkey, String channel)
    {
        // Appkey and channel are stored globally before the check, so they apply to this check and
        // later ones.
        UpdateConfig.setAppkey(appkey);
        UpdateConfig.setChannel(channel);
        forceUpdate(context);
    }

    public static void setDeltaUpdate(boolean deltaUpdate)
    {
        UpdateConfig.setDeltaUpdate(deltaUpdate);
    }

    public static void setDialogListener(UmengDialogButtonListener listener)
    {
        dialogListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener)
    {
        downloadListener = listener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup)
    {
        UpdateConfig.setUpdateAutoPopup(autoPopup);
    }

    public static void setUpdateListener(UmengUpdateListener listener)
    {
        updateListener = listener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi)
    {
        UpdateConfig.setUpdateOnlyWifi(onlyWifi);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response)
    {
        try
        {
            // An ignored version is skipped unless the update is forced.
            if ((response.new_md5 != null) && (response.new_md5.equalsIgnoreCase(UpdateConfig.getIgnoredMd5(context))) && (!UpdateConfig.isUpdateForce()))
                return;
            // A non-null file means a verified apk already exists, so the dialog offers install
            // instead of download and the message text changes to match.
            File apkFile = getDownloadedApk(context, response);
            boolean downloaded = false;
            if (apkFile != null)
                downloaded = true;
            String message = response.getUpdateMessage(context, downloaded);
            if (downloaded)
            {
                InstallClickListener installListener = new InstallClickListener(apkFile, context, response);
                controller.createUpdateDialog(context, message, downloaded, installListener).show();
                return;
            }
            DownloadClickListener downloadClickListener = new DownloadClickListener(context, response);
            controller.createUpdateDialog(context, message, downloaded, downloadClickListener).show();
        }
        catch (Exception exception)
        {
            // Errors while building or showing the dialog are logged and swallowed.
            Log.error("update", "Fail to create update dialog box.", exception);
        }
    }

    public static void startDownload(Context context, UpdateResponse response)
    {
        // Patch mode needs both a delta offered by the response and delta updates enabled;
        // otherwise the full package at path is fetched.
        if ((response.delta) && (UpdateConfig.isDeltaUpdate()))
        {
            // In patch mode origin takes the slot that path fills in full mode, path moves to the
            // slot full mode leaves null, and patch_md5 is passed along with new_md5.
            controller.prepare(context, response.origin, response.new_md5, response.path, response.patch_md5, downloadListener);
            controller.startPatchDownload();
            return;
        }
        // Full download passes null for both patch arguments; prepare must precede the start call
        // on the shared controller.
        controller.prepare(context, response.path, response.new_md5, null, null, downloadListener);
        controller.startFullDownload();
    }

    public static void update(Context context)
    {
        // Clears any force flag left by an earlier forceUpdate.
        UpdateConfig.setUpdateForce(false);
        startUpdateCheck(context);
    }

    public static void update(Context context, String channel)
    {
        // Only the channel is stored; the appkey already in UpdateConfig is left unchanged.
        UpdateConfig.setChannel(channel);
        update(context);
    }

    public static void update(Context context, String appkey, String channel)
    {
        UpdateConfig.setAppkey(appkey);
        UpdateConfig.setChannel(channel);
        update(context);
    }
}
