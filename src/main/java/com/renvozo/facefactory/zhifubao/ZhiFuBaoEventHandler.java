/*
 * Turns Alipay requests into app navigation. It first broadcasts ACTION_FINISH_ACTIVTIY. Type 1
 * then opens the make-face flow and type 0 opens FacePhotoActivity, each carrying the request's
 * transaction. Every request then finishes the receiving activity. Responses are ignored.
 */
package com.renvozo.facefactory.zhifubao;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.api.AWReq;
import com.alipay.android.api.AWResp;
import com.alipay.android.api.IAWAPIEventHandler;
import com.renvozo.facefactory.FacePhotoActivity;
import com.renvozo.facefactory.app.AppUtils;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.util.log.Logger;

class ZhiFuBaoEventHandler implements IAWAPIEventHandler {

	final ZhiFuBaoActivity activity;
	final Context context;

	ZhiFuBaoEventHandler(ZhiFuBaoActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onReq(AWReq req) {

		Logger.info("aip", "appid 123 on req");
		context.sendBroadcast(new Intent("ACTION_FINISH_ACTIVTIY"));

		if (req.type == 1) {
			StatisticsReporter.recordEvent("2220110401");
			AppUtils.launchMakeFace(activity, 17, req.transaction);
		} else if (req.type == 0) {
			StatisticsReporter.recordEvent("2220110402");
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), FacePhotoActivity.class.getName());
			intent.putExtra("ZHIFUBAO_TRANSATION", req.transaction);
			// The context here need not be an Activity, and starting an activity from a
			// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// This runs for every request type, including types other than 0 or 1, which launch
		// nothing.
		activity.finish();
	}

	@Override
	public void onResp(AWResp resp) {

	}
}
