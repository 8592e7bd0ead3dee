package com.elvevik.gou;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Handler of a screen that does not keep the screen alive; getAct() is null once it is gone. */
class AbsHandler extends Handler {
	private final WeakReference<BaseActivity> activity;

	AbsHandler(BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}

	BaseActivity getAct() {
		return activity.get();
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
