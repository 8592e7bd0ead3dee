package com.renvozo.library.net;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * 通过绑定 DownloadService 得到的 Binder，把客户端的 DownloadClientMessenger 注册到服务，
 * 之后服务把下载消息（30001-30007）发给它。
 */
public class ServiceDelegate {
	private final Messenger service;
	private final DownloadClientMessenger client;

	public ServiceDelegate(IBinder binder, DownloadClientMessenger client) {
		this.service = new Messenger(binder);
		this.client = client;
	}

	public void registerClient() {
		sendClient(DownloadService.MSG_REGISTER_CLIENT);
	}

	public void unregisterClient() {
		sendClient(DownloadService.MSG_UNREGISTER_CLIENT);
	}

	private void sendClient(int what) {
		Message msg = Message.obtain(null, what);
		msg.replyTo = client.getMessenger();
		try {
			service.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
