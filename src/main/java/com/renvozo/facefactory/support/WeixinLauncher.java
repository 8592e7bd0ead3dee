/*
 * Opens a fixed activity of the com.tencent.mm package through an explicit intent. Any failure,
 * such as the package being absent, is only logged.
 */
package com.renvozo.facefactory.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvozo.util.log.Logger;

public class WeixinLauncher {
    public static void launchWeixin(Context content, String messageText) {

        try {
            // The string becomes the intent's action, not message text. The explicit component
            // decides which activity opens.
            Intent weiBoIntent = new Intent(messageText);
            weiBoIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            // NEW_TASK lets a non-activity Context start the activity.
            weiBoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            weiBoIntent.putExtra("LauncherUI_From_Biz_Shortcut", true);
            content.startActivity(weiBoIntent);

        } catch (Exception e) {
            Logger.error("WeixinUtil", "关注微信失败");
        }
    }
}
