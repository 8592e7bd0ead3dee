package com.elvevik.gou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The favourite shops were synced (com.android.koudai.action.syncshop.complete): the list redraws its favourite marks. */
class GuessShopSyncReceiver extends BroadcastReceiver {
	private final GuessShopListActivity activity;

	GuessShopSyncReceiver(GuessShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.adapter != null) {
			activity.adapter.refresh();
		}
	}
}
