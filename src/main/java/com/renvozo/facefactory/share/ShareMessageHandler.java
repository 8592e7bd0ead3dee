/*
 * Maps message codes to UI work on GifPreviewDialog: 1 refreshes navigation, 2, 3 and 5 show fixed
 * toast texts, and 4 toasts the String carried in msg.obj; any other code only reaches the base
 * handler.
 */
package com.renvozo.facefactory.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShareMessageHandler extends Handler {
    final GifPreviewDialog dialog;

    ShareMessageHandler(GifPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dialog.updateNavigation();
                break;
            case 2:
                Toast.makeText(dialog.getActivity(), "图片加载错误", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(dialog.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // msg.obj must be a String for code 4, or the cast throws.
                Toast.makeText(dialog.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(dialog.getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
            default:
        }
        super.handleMessage(msg);
    }
}
