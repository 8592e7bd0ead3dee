package com.elvevik.gou.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Messages from the detail pages opened from the ranking: arg1 is the list position shown there, to scroll back to. The ranking has no further pages.
 */
class RefreshHandler extends Handler {
	private final TopFragment fragment;

	RefreshHandler(TopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.pendingScrollPosition = msg.arg1;
	}
}
