/*
 * Activity that takes the RPC intent, decodes it into a request or response, hands it to the
 * registered handler and finishes at once. A subclass supplies createIAWAPIEventHandler, which
 * runs before the shared instance is read.
 */
package com.alipay.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public abstract class IAWAPIRpcReceiver extends Activity {
	public static final String FILTER_RPC = "com.alipay.android.api.RPC";

	private void processBroadcast(Context context, Intent intent) {
		createIAWAPIEventHandler(context.getApplicationContext());
		IAWAPI api = IAWAPI.api;
		// Nothing is delivered unless an instance exists, and a request or response is also
		// dropped when no handler is set.
		if (intent == null || api == null) {
			return;
		}
		String src = intent.getStringExtra(IAWAPI.KEY_APP_SRC);
		Bundle data = intent.getBundleExtra(IAWAPI.KEY_DATA);
		String type = intent.getStringExtra(IAWAPI.KEY_TYPE);
		if (api.handler != null && IAWAPI.TYPE_REQ.equals(type)) {
			AWReq req = new AWReq();
			req.fromBundle(data);
			if (api.map.containsKey(req.transaction)) {
				api.map.remove(req.transaction);
			}
			// Records the sender's package under the transaction so that sendResp can reply to it;
			// a later request with the same transaction replaces the earlier sender.
			api.map.put(req.transaction, src);
			Log.e("api", src);
			api.handler.onReq(req);
		} else if (api.handler != null && IAWAPI.TYPE_RESP.equals(type)) {
			AWResp resp = new AWResp();
			resp.fromBundle(data);
			api.handler.onResp(resp);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = 1;
		attr.height = 1;
		processBroadcast(this, getIntent());
		finish();
	}

	abstract protected void createIAWAPIEventHandler(Context context);

}
