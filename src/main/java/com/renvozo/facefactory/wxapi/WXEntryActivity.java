/*
 * Entry activity that the WeChat SDK hands incoming requests and responses to. onCreate and
 * onNewIntent both pass the current intent to the API object, and the SDK then calls onReq or
 * onResp on this class. A request of type 3 is forwarded to FacePhotoActivity. A response is
 * rebroadcast with its error code, after which the activity closes.
 */
package com.renvozo.facefactory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvozo.facefactory.FacePhotoActivity;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.dialog.KeyHolder;
import com.renvozo.util.log.Logger;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	private IWXAPI api;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.debug("gwtest", "WXEntryActivity onCreate");
		super.onCreate(savedInstanceState);

		// An empty layout is set so the activity has a view while it only routes the intent.
		ViewGroup baseView = new RelativeLayout(this);
		setContentView(baseView);

		api = WXAPIFactory.createWXAPI(this, KeyHolder.getKey(), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Logger.debug("gwtest", "WXEntryActivity onNewIntent");
		// setIntent matters because onReq reads getIntent() when it copies extras, so it must see
		// this newer intent rather than the one the activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		// The flag is only ever switched on here, so every request, of any type, leaves it true.
		if (!AppSettings.getInstance().isFujianShowUnlock()) {
			AppSettings.getInstance().setFujianShowUnlock(true);
		}
		Logger.debug("gwtest", "WXEntryActivity onReq");
		switch (req.getType()) {
			case 3:
				MobclickAgent.onEvent(this, "viewfromothers", "微信附件栏");

				Intent itt = new Intent(this, FacePhotoActivity.class);
				// The incoming WeChat intent's extras are copied whole, so FacePhotoActivity
				// receives the request data unchanged.
				itt.putExtras(getIntent());
				startActivity(itt);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp resp)
	{
		Logger.debug("gwtest", "WXEntryActivity onResp:");
		// Listeners for this action receive the response's errCode before this activity finishes.
		Intent intent = new Intent("com.renvozo.facefactory.wxapi.MessageFilter");
		intent.putExtra("errCode", resp.errCode);
		sendBroadcast(intent);
		finish();
	}

}
