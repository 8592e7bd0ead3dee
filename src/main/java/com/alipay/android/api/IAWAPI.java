/*
 * A single shared instance sends requests and responses to another app by starting an activity
 * with the RPC action. Each outgoing intent carries the sender's package, the transaction token
 * and a bundle built by toBundle. The receiver activity records which package sent each request,
 * keyed by transaction, and sendResp uses that map to address the reply. So a response only finds
 * its target after the matching request has arrived in this process.
 */
package com.alipay.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class IAWAPI {
	protected static final String KEY_APP_SRC = "alipay_api_app_id_src";
	protected static final String KEY_TOKEN = "alipay_api_rpc_token";
	protected static final String KEY_TYPE = "alipay_api_rpc_type";
	protected static final String TYPE_REQ = "req";
	protected static final String TYPE_RESP = "resp";
	protected static final String KEY_DATA = "aliap_api_rpc_data";

	/**
	 * AW API的实例
	 */
	protected static IAWAPI api;

	/**
	 * 支付宝钱包标识
	 */
	public static final long APP_ID_ALIPAY = 0;

	protected long appId;

	protected Map map = new HashMap();

	protected IAWAPIEventHandler handler;

	private IAWAPI() {

	}

	/**
	 * Reuses the one instance but overwrites its context and appId on every call; it stores the
	 * application context, not the caller's context.
	 */
	public static IAWAPI createAWAPI(Context context, long appId) {
		if (api == null) {
			api = new IAWAPI();
		}
		api.context = context.getApplicationContext();
		api.appId = appId;
		return api;
	}

	public boolean handleIntent(Intent intent, IAWAPIEventHandler handler) {
		this.handler = handler;
		return true;
	}

	private Context context;

	public boolean sendReq(AWReq req) {
		if (context == null) {
			return false;
		}
		Bundle data = new Bundle();
		req.toBundle(data);
		Intent intent = new Intent();
		intent.setPackage(req.destAppName);
		intent.setAction(IAWAPIRpcReceiver.FILTER_RPC);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_TYPE, TYPE_REQ);
		intent.putExtra(KEY_APP_SRC, context.getPackageName());
		intent.putExtra(KEY_TOKEN, req.transaction);
		intent.putExtra(KEY_DATA, data);
		context.startActivity(intent);
		return true;
	}

	public boolean sendResp(AWResp resp) {
		if (context == null) {
			return false;
		}
		Bundle data = new Bundle();
		resp.toBundle(data);
		Intent intent = new Intent();
		// Looks up the package recorded for this transaction; if no request with that transaction
		// was received, the lookup gives null.
		intent.setPackage((String) map.get(resp.transaction));
		intent.setAction(IAWAPIRpcReceiver.FILTER_RPC);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_TYPE, TYPE_RESP);
		intent.putExtra(KEY_APP_SRC, context.getPackageName());
		intent.putExtra(KEY_TOKEN, resp.transaction);
		intent.putExtra(KEY_DATA, data);
		context.startActivity(intent);
		return true;
	}
}
