package com.elvevik.gou.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvozo.facefactory.dialog.KeyHolder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Once the product picture is loaded, sends it with a line of text to WeChat: channel 1 to a
 * chat, 2 to the moments.
 */
class ShareImageCallback extends SimpleImageLoadingListener {
	private final BabyDetailFragment fragment;
	private final String message;
	private final int channel;

	ShareImageCallback(BabyDetailFragment fragment, String message, int channel) {
		this.fragment = fragment;
		this.message = message;
		this.channel = channel;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		if (fragment.getActivity() == null) {
			return;
		}
		try {
			File file = new File(fragment.getActivity().getCacheDir(), "share_product.jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			WXImageObject image = new WXImageObject();
			image.setImagePath(file.getAbsolutePath());
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = image;
			msg.title = message;
			ByteArrayOutputStream thumb = new ByteArrayOutputStream();
			Bitmap.createScaledBitmap(bitmap, 100, 100, true).compress(Bitmap.CompressFormat.JPEG, 85, thumb);
			msg.thumbData = thumb.toByteArray();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			req.scene = channel == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			IWXAPI api = WXAPIFactory.createWXAPI(fragment.getActivity(), KeyHolder.getKey(), false);
			api.registerApp(KeyHolder.getKey());
			api.sendReq(req);
		} catch (Exception e) {
			fragment.showShareError(103, null);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), "图片加载失败，无法分享", Toast.LENGTH_SHORT).show();
		}
	}
}
