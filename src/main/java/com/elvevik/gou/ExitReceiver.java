package com.elvevik.gou;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Finishes its screen on the exit broadcast (com.elvevik.koudai.exit_app). */
class ExitReceiver extends BroadcastReceiver {
	private final Activity activity;

	ExitReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
