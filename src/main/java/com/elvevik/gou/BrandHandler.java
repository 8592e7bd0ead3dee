package com.elvevik.gou;

import android.os.Message;

/**
 * Answers BabyDetailActivity while it pages through this screen's products: arg1 is the position to
 * restore on return; what 101 asks for the next page, sent to the reply Messenger in obj.
 */
class BrandHandler extends AbsHandler {
	BrandHandler(BrandDetailActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BrandDetailActivity act = (BrandDetailActivity) getAct();
		if (act == null) {
			return;
		}
		act.savedPosition = msg.arg1;
		if (msg.what == 101) {
			act.requestBrandProducts(102, msg.obj);
		}
	}
}
