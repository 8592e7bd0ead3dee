package com.renvozo.facefactory.utils.share;

import android.widget.TextView;

import com.renvozo.facefactory.R;

/**
 * Shows the user name in the share screen's label.
 */
class UserInfoRunnable implements Runnable {
	final SinaOrQzoneShareActivity activity;
	private final String name;

	UserInfoRunnable(SinaOrQzoneShareActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void run() {
		((TextView) activity.findViewById(R.id.tv_sina_username)).setText(name);
	}
}
