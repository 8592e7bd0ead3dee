/*
 * Static helpers for the ad code: a package-installed check, device identifiers, URL query
 * appending and signing, and writing or deleting serialized files. The MAC address and the device
 * id are kept in static fields after the first non-empty read, so later calls skip the system
 * services.
 */
package com.renvozo.facefactory.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.core.NativeBridge;
import com.renvozo.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AdUtils {

    private static int initCount = 0;
    private static String macAddress = null;
    private static String deviceId = null;

    /**
     * Returns 1 when getPackageInfo finds the package and 0 when it throws NameNotFoundException.
     */
    public static int isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            
        }
        if (packageInfo != null) {
            result =true;
        }
        return result ? 1 : 0;
    }

    /**
     * 获取Mac地址
     */

    public static String getMacAddress2(Context context) {
        // The cached value is reused only while it is non-empty, so a null or empty result is
        // looked up again on the next call.
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress =  wifiInfo.getMacAddress();
        }
        if (TextUtils.isEmpty(macAddress)) {
            try {
                // Used when the Wi-Fi service gives nothing: runs cat on the wlan0 address file
                // and keeps the first line, trimmed. An IOException leaves macAddress unchanged,
                // so the method can still return null or empty.
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                try {
                    String line = "";
                    while (line != null) {
                        line = input.readLine();
                        if (line != null) {
                            String result = line.trim();
                            macAddress = result;
                            break;
                        }
                    }
                } finally {
                    // Destroys the process and closes the reader even if readLine throws.
                    pp.destroy();
                    input.close();
                }
                Logger.debug("", "Runtime mac=" + macAddress);
            } catch (IOException ex) {
            }
        }
        return macAddress;
    }

    public static String signUrl(String url) {
        // Returns NativeBridge.desEncodeWithKeyIndex applied to the URL with key index 1.
        return NativeBridge.desEncodeWithKeyIndex(url, 1);
    }

    public static String appendQuery(String url, String queryStr) {
        String newUrl = url;
        // Chooses the joiner. If a ? is already present, & is added unless the URL ends in & or ?;
        // if there is no ?, a ? is added. For example, with y=2: a?x=1 gives a?x=1&y=2, a?x=1&
        // gives a?x=1&y=2, and a gives a?y=2.
        if (url.contains("?")) {
            if (!url.endsWith("&") && !url.endsWith("?")) {
                newUrl += "&" + queryStr;
            }
            else {
                newUrl += queryStr;
            }
        }
        else {
            if (!url.endsWith("?")) {
                newUrl += "?" + queryStr;
            }
            else {
                newUrl += queryStr;
            }
        }
        
        return newUrl;
    }

    public static boolean saveObject(Serializable ser, String path) {
        boolean isSuccess = false;
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            File file = new File(path);
            // Creates the file if it is absent; the parent folder is not created, so a missing
            // folder makes this throw and the method returns false.
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(ser);
            objOut.flush();
            // Set only after the write and the flush succeed; any exception is logged and false is
            // returned.
            isSuccess = true;
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
            } catch (IOException e) {
            }
        }
        return isSuccess;
    }

    public static String getDeviceId2(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
