package com.elvevik.gou;

import android.os.Message;

/** AdvertiseActivity's UI messages: 1 shows the page title (obj). */
class AdvertiseUiHandler extends AbsHandler {
	AdvertiseUiHandler(AdvertiseActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		AdvertiseActivity act = (AdvertiseActivity) getAct();
		if (act != null && msg.what == 1) {
			act.showTitle((String) msg.obj);
		}
	}
}
