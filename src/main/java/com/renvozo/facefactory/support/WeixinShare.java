/*
 * Launches com.tencent.mm through WeixinLauncher only when that package is installed and its
 * reported SDK support level reaches a fixed minimum. Otherwise it shows a toast.
 */
package com.renvozo.facefactory.support;

import android.content.Context;
import android.widget.Toast;

import com.renvozo.facefactory.dialog.KeyHolder;
import com.renvozo.util.app.AppUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShare {
    public static void shareToWeixin(Context content, String str) {
        if (!AppUtils.isPackageInstalled("com.tencent.mm")) {
            Toast.makeText(content, "你的微信版本过低或没安装微信。", Toast.LENGTH_LONG).show();
        } else {
            // Registers the key from KeyHolder as the app id before reading the supported API
            // level.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(content, KeyHolder.getKey(), false);
            wxapi.registerApp(KeyHolder.getKey());
            // Both failing checks show the same toast, so the user cannot tell which one failed.
            boolean isSupportWX = wxapi.getWXAppSupportAPI() >= 570425345;
            if (!isSupportWX) {
                Toast.makeText(content, "你的微信版本过低或没安装微信。", Toast.LENGTH_LONG).show();
            } else {
                WeixinLauncher.launchWeixin(content, str);
            }
        }

    }
}
