package com.elvevik.gou.bind;

import android.content.Context;

/** Reports, once across both copies, that the real app was installed (posted with a random delay). */
class AppInstalledTask implements Runnable {
	private final BindReceiver receiver;
	private final Context context;

	AppInstalledTask(BindReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		receiver.handleAppInstalled(context);
	}
}
