package com.elvevik.gou;

import android.os.Message;

import com.elvevik.gou.request.RequestError;

/**
 * Hands a finished request to the screen: a result to onRequestData(what, result) and
 * onRequestProgress(what, result, tag), a RequestError to onRequestError(what, error) and
 * onRequestResult(what, error, tag). The tag is the caller's msg.obj, kept by the request in the data "tag".
 */
class ActivityHandler extends AbsHandler {
	ActivityHandler(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseActivity act = getAct();
		if (act == null || act.isFinishing()) {
			return;
		}
		Object tag = msg.peekData() == null ? null : msg.getData().get("tag");
		if (msg.obj instanceof RequestError) {
			act.onRequestError(msg.what, (RequestError) msg.obj);
			act.onRequestResult(msg.what, (RequestError) msg.obj, tag);
		} else {
			act.onRequestData(msg.what, msg.obj);
			act.onRequestProgress(msg.what, msg.obj, tag);
		}
	}
}
