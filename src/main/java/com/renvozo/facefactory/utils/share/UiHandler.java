package com.renvozo.facefactory.utils.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Main-thread work of the share screen: 1 shows the keyboard on the comment box, 4115 reports a
 * picture that could not be loaded and closes the screen.
 */
class UiHandler extends Handler {
	final SinaOrQzoneShareActivity activity;

	UiHandler(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.commentInput != null) {
				activity.commentInput.requestFocus();
				activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				activity.inputMethodManager.showSoftInput(activity.commentInput, 0);
			}
			break;
		case 4115:
			Toast.makeText(activity.getApplicationContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		}
	}
}
