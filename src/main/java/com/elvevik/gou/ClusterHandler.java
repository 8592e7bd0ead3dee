package com.elvevik.gou;

import android.os.Message;

/**
 * Answers BabyDetailActivity while it pages through this screen's products: arg1 is the position to
 * restore on return; what 101 asks for the next page, sent to the reply Messenger in obj.
 */
class ClusterHandler extends AbsHandler {
	ClusterHandler(BabyDynClusterActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BabyDynClusterActivity act = (BabyDynClusterActivity) getAct();
		if (act == null) {
			return;
		}
		act.pendingScrollPosition = msg.arg1;
		if (msg.what == 101) {
			act.requestPage(100, msg.obj);
		}
	}
}
