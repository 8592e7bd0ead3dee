package com.elvevik.gou;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ReportTaobaoDataService's background steps: 100 a page's html was read (parse it, go on to the next
 * page), 101 load a page (obj url), 102 all pages read (import the items), 103 save a product's detail
 * (obj ItemMessage).
 */
class WorkerHandler extends Handler {
	static final int MSG_SAVE_CART_ITEM = 103;
	private final ReportTaobaoDataService service;

	WorkerHandler(ReportTaobaoDataService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			service.reportNextPage((String) msg.obj);
			break;
		case 101:
			service.uiHandler.post(new LoadUrlTask(service, (String) msg.obj));
			break;
		case 102:
			service.importTaobaoItems();
			break;
		case MSG_SAVE_CART_ITEM:
			service.saveCartItem((ItemMessage) msg.obj);
			break;
		}
	}
}
