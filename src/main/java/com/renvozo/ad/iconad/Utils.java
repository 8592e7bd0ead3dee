/*
 * Static helpers for package version codes, bitmap recycling and sorting strings.
 */
package com.renvozo.ad.iconad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {

    private static int versionCode = 0;

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getAPPVersionCode(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null)
                return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }

    public static int getVersionCode(Context context) {
        // The app's own version code is cached in a static field after the first successful
        // lookup; a failed lookup leaves 0, so the next call tries again.
        if (versionCode <= 0 && context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("mtAd", "getVersionCode failed");
            }
        }

        return versionCode;
    }

    /**
     * True only when this call recycled the bitmap; null and already-recycled bitmaps give false.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        boolean bRet = false;
        if (bitmap == null || bitmap.isRecycled()) {
            bRet = false;
        } else {
            bitmap.recycle();
            bRet = true;
        }

        return bRet;
    }

    /**
     * Returns a new array and leaves the input unchanged.
     */
    public static String[] sort(String[] str) {
        try {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < str.length; i++) {
                list.add(str[i]);
            }
            // The natural-order sort puts uppercase first. The bubble pass then orders the strings
            // case-insensitively and never swaps equal ones, so {"b","A","a"} becomes
            // {"A","a","b"}. A null array or null element ends in the catch, and the method
            // returns null.
            Collections.sort(list);
            String[] strArr = new String[str.length];
            strArr = list.toArray(strArr);
            for (int k = 0; k < strArr.length; k++) {
                for (int j = 0; j < strArr.length - 1; j++) {
                    if (strArr[j].compareToIgnoreCase(strArr[j + 1]) > 0) {
                        String temp = strArr[j + 1];
                        strArr[j + 1] = strArr[j];
                        strArr[j] = temp;
                    }
                }
            }
            return strArr;
        } catch (Exception e) {
            Log.d("MTIconAd", null, e);
        }
        return null;
    }

}
