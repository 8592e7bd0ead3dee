package com.elvevik.gou;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renvozo.facefactory.dialog.KeyHolder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Once the shop logo is loaded, sends the shop page (SHOP_SHARE_URL_PREFIX + shop) to WeChat with the
 * logo as thumbnail: type 1 to a chat, 2 to the moments.
 */
class ShareImageCallback implements ImageLoadingListener {
	private final ShopDetailActivity activity;
	private final String title;
	private final int type;

	ShareImageCallback(ShopDetailActivity activity, String title, int type) {
		this.activity = activity;
		this.title = title;
		this.type = type;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, KeyHolder.getKey(), false);
		api.registerApp(KeyHolder.getKey());
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = ShopDetailActivity.SHOP_SHARE_URL_PREFIX + activity.subAppName;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createScaledBitmap(bitmap, 100, 100, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
		msg.thumbData = out.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
