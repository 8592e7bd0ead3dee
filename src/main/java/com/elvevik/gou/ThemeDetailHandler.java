package com.elvevik.gou;

import android.os.Message;

/**
 * Answers BabyDetailActivity while it pages through this screen's products: arg1 is the position to
 * restore on return; what 101 asks for the next page, sent to the reply Messenger in obj.
 */
class ThemeDetailHandler extends AbsHandler {
	ThemeDetailHandler(ThemeDetailActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ThemeDetailActivity act = (ThemeDetailActivity) getAct();
		if (act == null) {
			return;
		}
		act.pendingSelection = msg.arg1;
		if (msg.what == 101) {
			act.requestData(101, msg.obj);
		}
	}
}
