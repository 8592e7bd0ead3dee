package com.renvozo.util.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.ad.iconad.NetTools;

/**
 * Network state checks and the "network error, open settings?" dialog.
 */
public class NetworkUtils {

    /** 1: connected; -5: mobile APN behind a proxy (still usable); -1: no network. */
    public static int getNetState(Context context) {
        return NetTools.checkNetConnection(context);
    }

    /** The active network's ConnectivityManager type (1: Wi-Fi, 0: mobile); -1: no network. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetTools.canNetworking(context);
    }

    public static void showNetError(Activity activity) {
        showNetworkError(activity, -1, false);
    }

    public static void showNetError(Activity activity, int netState) {
        showNetworkError(activity, netState, false);
    }

    public static void showNetworkTip(Activity activity, int netState) {
        showNetworkError(activity, netState, false);
    }

    public static void showNetworkError(Activity activity, int netState) {
        showNetworkError(activity, netState, false);
    }

    /**
     * Asks whether to open the network settings (the APN settings for -5). With finish set, either
     * button also finishes the activity.
     */
    public static void showNetworkError(Activity activity, int netState, boolean finish) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(netState == -5 ? "网络需要设置接入点(APN)，是否现在设置？" : "网络连接失败，是否设置网络？")
                .setPositiveButton("设置", new NetworkSettingsClickListener(finish, activity, netState))
                .setNegativeButton("取消", new FinishActivityClickListener(finish, activity))
                .show();
    }
}
