package com.elvevik.gou;

import android.os.Message;

/** WebViewActivity's UI messages: 1 page title (obj String), 2 a call of the page's bridge (obj CallbackMessage). */
class WebViewHandler extends AbsHandler {
	WebViewHandler(WebViewActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		WebViewActivity act = (WebViewActivity) getAct();
		if (act == null) {
			return;
		}
		if (msg.what == 1) {
			act.setTitle((String) msg.obj);
		} else if (msg.what == 2) {
			act.handleCallback((CallbackMessage) msg.obj);
		}
	}
}
