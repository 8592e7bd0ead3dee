package com.elvevik.gou.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the shop list when its adapter reports a changed shop.
 */
class DataHandler extends Handler {
	private final ExcelentFragment fragment;

	DataHandler(ExcelentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
