/*
 * Receives Alipay RPC events by building an API object for a fixed app id and handing it a
 * ZhiFuBaoEventHandler that reacts to them.
 */
package com.renvozo.facefactory.zhifubao;

import android.content.Context;

import com.alipay.android.api.IAWAPI;
import com.alipay.android.api.IAWAPIRpcReceiver;
import com.renvozo.util.log.Logger;

public class ZhiFuBaoActivity extends IAWAPIRpcReceiver {

	@Override
	protected void createIAWAPIEventHandler(Context context) {

		Logger.info("zhifubao", "createIAWAPIEventHandler");

		IAWAPI api = IAWAPI.createAWAPI(context, 123L);
		api.handleIntent(null, new ZhiFuBaoEventHandler(this, context));
	}
}
