package com.renvozo.ad.iconad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

public class NetTools {

    /**
     * 1: connected; -5: connected over a mobile APN that goes through a proxy (the APN settings
     * may need a look); -1: no network.
     */
    public static int checkNetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(Proxy.getDefaultHost())) {
            return -5;
        }
        return 1;
    }

    public static boolean canNetworking(Context context) {
        int status = checkNetConnection(context);
        return status == 1 || status == -5;
    }
}
