package com.renvozo.facefactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renvozo.facefactory.FacePhotoActivity;
import com.renvozo.facefactory.MakeFaceActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.dialog.KeyHolder;
import com.renvozo.facefactory.dialog.LoadingDialog;
import com.renvozo.util.io.PrefsUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class DeepLinkRouter {
    
    private static final String TAG = DeepLinkRouter.class.getSimpleName();
    
    private static String LINK_PARAM = "link";
    private static String LINK_TYPE_PARAM = "linktype";
    
    public static void route(String url, Context context, OnLinkActionListener listener) {
        
        Intent intent = null;
        if (url.startsWith("bqgc://browser")) {
            Uri uri = Uri.parse(url);
            String param = uri.getQueryParameter(LINK_PARAM);
            // Without a link parameter nothing is opened.
            if (param == null) {
                return;
            }
            String linktype = uri.getQueryParameter(LINK_TYPE_PARAM);
            intent = new Intent(Intent.ACTION_VIEW);
            if ("1".equals(linktype)) {
                Uri mp4uri = Uri.parse(param);
                intent.setDataAndType(mp4uri, "video/*");
            }
            else {
                Uri uri3 = Uri.parse(param);
                intent.setData(uri3);
            }

        } else if (url.contains("sticker")) {
            intent = new Intent(context, MakeFaceActivity.class);
            intent.putExtra("EXTRA_FROM", 17);
            // On the first camera run the setting is cleared and CAMERA_CORRECT is sent; later
            // runs set KEY_NEED_DISPLAY_ANIM instead. The comic branch does the same with
            // EXTRA_FROM 18.
            if (AppSettings.getInstance().isFirstRunCamera()) {
                AppSettings.getInstance().setFirstRunCamera(false);
                intent.putExtra("CAMERA_CORRECT", true);
            } else {
                PrefsUtils.putBoolean("KEY_NEED_DISPLAY_ANIM", true);
            }
        } else if (url.contains("comic")) {
            intent = new Intent(context, MakeFaceActivity.class);
            intent.putExtra("EXTRA_FROM", 18);
            if (AppSettings.getInstance().isFirstRunCamera()) {
                AppSettings.getInstance().setFirstRunCamera(false);
                intent.putExtra("CAMERA_CORRECT", true);
            } else {
                PrefsUtils.putBoolean("KEY_NEED_DISPLAY_ANIM", true);
            }
        } else if (url.contains("album")) {
            intent = new Intent(context, FacePhotoActivity.class);
        } else if (url.contains("weixin")) {
            try {
                // The launch intent is started only when the API reports the app as installed and
                // supporting the API. Otherwise a LoadingDialog shows no_wechat_tips. Any
                // exception is only printed.
                IWXAPI api = WXAPIFactory.createWXAPI(context,
                        KeyHolder.getKey(), false);
                api.registerApp(KeyHolder.getKey());
                boolean isWXAppInstalled = api.isWXAppInstalled();
                boolean isWXAppSupportAPI = api.isWXAppSupportAPI();
                if (isWXAppInstalled && isWXAppSupportAPI) {
                    PackageManager packageManager = context
                            .getPackageManager();
                    Intent intent2 = packageManager
                            .getLaunchIntentForPackage("com.tencent.mm");
                    context.startActivity(intent2);
                } else {
                    LoadingDialog loadingDialog = new LoadingDialog(context,
                            null);
                    loadingDialog.showMessage(context
                            .getString(R.string.no_wechat_tips));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.contains("material_activity")) {
            // The listener may be null; the early return skips the intent step, since no intent
            // was built.
            if (listener != null) {
                listener.onLinkAction("material_activity");
            }
            return;
        }

        if (intent != null) {
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        
    }

    /**
     * Case-sensitive prefix test. route also acts on URLs without this prefix, because its
     * substring branches ignore it.
     */
    public static boolean isBqgcLink(String url) {
        return url.startsWith("bqgc://");
    }
}
