package com.elvevik.gou.fragment;

import android.os.Handler;
import android.os.Message;

import com.elvevik.gou.AccountResult;

/**
 * Sign-in answers for the product page (what = the request code the page passed: 101 favourite,
 * 102 buy, 103 share): codes 0 and 1 resume the request, 3 (not bound) is reported, 2 (cancelled)
 * ends it.
 */
class DetailHandler extends Handler {
	private final BabyDetailFragment fragment;

	DetailHandler(BabyDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null || !(msg.obj instanceof AccountResult)) {
			return;
		}
		AccountResult result = (AccountResult) msg.obj;
		if (result.code == 0 || result.code == 1) {
			fragment.onLoginSuccess(msg.what, result.platform, result.token);
		} else if (result.code == 3) {
			fragment.showShareError(msg.what, result.platform);
		}
	}
}
