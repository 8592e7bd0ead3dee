package com.elvevik.gou.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Messages from the detail pages opened from this list: arg1 is the list position shown there, to scroll back to; what 101 asks for the next page, which goes back to the reply Messenger in obj.
 */
class PromotionHandler extends Handler {
	private final BJPromotionFragment fragment;

	PromotionHandler(BJPromotionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.pendingPosition = msg.arg1;
		if (msg.what == 101) {
			fragment.requestPage(101, msg.obj);
		}
	}
}
