package com.elvevik.gou.bind;

import android.content.Context;

/** Reports, once across both copies, that the real app was removed (posted with a random delay). */
class AppRemovedTask implements Runnable {
	private final BindReceiver receiver;
	private final Context context;

	AppRemovedTask(BindReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		receiver.handleAppRemoved(context);
	}
}
