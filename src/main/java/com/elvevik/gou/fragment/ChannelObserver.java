package com.elvevik.gou.fragment;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Re-marks the subscribed channels when the subscribed-channel table changes.
 */
class ChannelObserver extends ContentObserver {
	private final AddChannelFragment fragment;

	ChannelObserver(AddChannelFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		fragment.markSubscribed();
	}
}
