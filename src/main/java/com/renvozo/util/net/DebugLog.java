/*
 * Gates stack traces and Log.d output behind the static DEBUG flag, which starts false, so both
 * methods do nothing until a caller sets it.
 */
package com.renvozo.util.net;

import android.util.Log;

class DebugLog {
    public static boolean DEBUG = false;
    public static boolean traceEnabled = false;
    private static long[] timestamps = new long[8];
    private static long lastLogTime = 0;

    public static void printError(Exception e){
        if (DEBUG){
            e.printStackTrace();
        }
    }

    public static void logDebug(String tag, String format ){
        if (DEBUG){
            Log.d(tag, format);
        }
    }

}
