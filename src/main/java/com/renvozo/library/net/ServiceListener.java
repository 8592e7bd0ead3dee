package com.renvozo.library.net;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

/**
 * 随下载请求交给 DownloadService 的 Messenger。服务收到请求后发回 60001，
 * 即调用 onServiceCreate。
 */
public abstract class ServiceListener {
	static final int MSG_SERVICE_CREATE = 60001;

	private final Messenger messenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SERVICE_CREATE) {
				onServiceCreate();
			}
		}
	});

	public Messenger getMessenger() {
		return messenger;
	}

	public abstract void onServiceCreate();
}
