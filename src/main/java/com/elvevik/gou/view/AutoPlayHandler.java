package com.elvevik.gou.view;

import android.os.Handler;
import android.os.Message;

/**
 * Each tick (what 0) turns the carousel one page on and queues the next tick.
 */
class AutoPlayHandler extends Handler {
	private final AdvertiseViewPager pager;

	AutoPlayHandler(AdvertiseViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			pager.doBroadcast();
			pager.scheduleNextBoradcast();
		}
	}
}
