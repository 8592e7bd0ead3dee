package com.renvozo.facefactory.utils.share;

import android.content.Context;

import com.renvozo.facefactory.R;
import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

/**
 * Answer of QQ "photo/list_album": cached, then the album spinner is filled on the main thread.
 */
class ListAlbumCallback implements IRequestListener, Runnable {
	final SinaOrQzoneShareActivity activity;
	private final Context context;
	private final boolean showError;
	private String response;

	ListAlbumCallback(SinaOrQzoneShareActivity activity, Context context, String scope, boolean showError,
			boolean unused) {
		this.activity = activity;
		this.context = context;
		this.showError = showError;
	}

	@Override
	public void onComplete(JSONObject json, Object state) {
		response = json.toString();
		QzoneUtils.saveAlbumListCache(context, response);
		activity.uiHandler.post(this);
	}

	@Override
	public void run() {
		activity.loadAlbums(response);
	}

	@Override
	public void onException(Exception e, Object state) {
		if (showError && !activity.isFinishing())
			activity.workHandler.obtainMessage(1, activity.getString(R.string.redirect_tosinaweibo_login_prompt))
					.sendToTarget();
	}
}
