/*
 * Registers the app with the WeChat SDK when a broadcast arrives: it builds an API object with no
 * app id, then registers it under the key from KeyHolder.
 */
package com.renvozo.facefactory.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.facefactory.dialog.KeyHolder;
import com.renvozo.util.log.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api;
		Logger.debug("gwtest", "AppRegister onReceive");
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(KeyHolder.getKey());
	}
}
