package com.elvevik.gou.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Messages from the detail pages opened from this list: arg1 is the list position shown there, to scroll back to; what 101 asks for the next page, which goes back to the reply Messenger in obj.
 */
class PayAfterPositionHandler extends Handler {
	private final PayAfterFragment fragment;

	PayAfterPositionHandler(PayAfterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.restorePosition = msg.arg1;
		if (msg.what == 101) {
			fragment.fetchPage(100, msg.obj);
		}
	}
}
