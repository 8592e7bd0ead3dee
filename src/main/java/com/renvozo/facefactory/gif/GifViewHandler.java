/*
 * Runs on the looper of the thread that built the GifView and shows its current drawable if
 * BitmapUtils.isBitmapValid accepts the bitmap.
 */
package com.renvozo.facefactory.gif;

import android.os.Handler;
import android.os.Message;

import com.renvozo.util.bitmap.BitmapUtils;

class GifViewHandler extends Handler {
	final GifView gifView;

	GifViewHandler(GifView gifView) {
		super();
		this.gifView = gifView;
	}

	@Override
	public void handleMessage(Message msg) {
		if(gifView.currentDrawable != null &&
				BitmapUtils.isBitmapValid(gifView.currentDrawable.getBitmap()))
			gifView.setImageDrawable(gifView.currentDrawable);
	}
}
