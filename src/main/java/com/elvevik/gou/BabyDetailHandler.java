package com.elvevik.gou;

import android.os.Message;

import java.util.List;

/** More products sent back by the screen that opened the detail pager (obj: the list). */
class BabyDetailHandler extends AbsHandler {
	BabyDetailHandler(BabyDetailActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BabyDetailActivity act = (BabyDetailActivity) getAct();
		if (act != null && msg.obj instanceof List) {
			act.showProducts((List) msg.obj);
		}
	}
}
