package com.elvevik.gou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the shop group when the shops have been synced
 * (com.android.koudai.action.syncshop.complete).
 */
class SyncReceiver extends BroadcastReceiver {
	private final ExcelentFragment fragment;

	SyncReceiver(ExcelentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.getView() != null) {
			fragment.onRefresh();
		}
	}
}
