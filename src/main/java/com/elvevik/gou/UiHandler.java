package com.elvevik.gou;

import android.os.Handler;
import android.os.Message;

import com.elvevik.gou.request.RequestError;

/**
 * ReportTaobaoDataService's request answers (what 1000, tag = the TaobaoDataItem): a product detail is
 * saved as a cart row by the worker; a product whose detail cannot be had is recorded as seen.
 */
class UiHandler extends Handler {
	private final ReportTaobaoDataService service;

	UiHandler(ReportTaobaoDataService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1000 || msg.peekData() == null) {
			return;
		}
		ReportTaobaoDataService.TaobaoDataItem item = (ReportTaobaoDataService.TaobaoDataItem) msg.getData().get("tag");
		if (msg.obj instanceof RequestError) {
			service.recordUncollectedItem(item);
		} else {
			service.postItem(WorkerHandler.MSG_SAVE_CART_ITEM, msg.obj, item);
		}
	}
}
