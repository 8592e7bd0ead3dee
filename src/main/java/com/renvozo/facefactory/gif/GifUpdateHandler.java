/*
 * Handler that, on any message, shows the view's current frame drawable if its bitmap is still
 * valid.
 */
package com.renvozo.facefactory.gif;

import android.os.Handler;
import android.os.Message;

import com.renvozo.util.bitmap.BitmapUtils;

/**
 * 刷新 GifMtView 的当前帧
 *
 */
class GifUpdateHandler extends Handler {
    final GifMtView gifView;

    GifUpdateHandler(GifMtView gifMtView) {
        this.gifView = gifMtView;
    }

    @Override
    public void handleMessage(Message message) {
        // A missing or invalid bitmap leaves the previous image shown.
        if (this.gifView.currentDrawable != null && BitmapUtils.isBitmapValid(this.gifView.currentDrawable.getBitmap())) {
            this.gifView.setImageDrawable(this.gifView.currentDrawable);
        }
    }
}
