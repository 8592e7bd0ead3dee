package com.renvozo.facefactory.utils.share;

import android.os.Bundle;

import com.renvozo.facefactory.R;
import com.tencent.tauth.IRequestListener;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

/**
 * Sends the picture with the comment: to Weibo (1001), to the chosen QZone album (1002) or to
 * QQ (1003). The result goes to the activity's workHandler unless the task was cancelled.
 */
class ShareTask extends Thread implements IRequestListener, RequestListener {
	final SinaOrQzoneShareActivity activity;
	private volatile boolean cancelled = false;

	ShareTask(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		String text = activity.commentInput.getText().toString();
		if (activity.shareType == 1001) {
			Oauth2AccessToken token = UserUtils.getAccessToken(activity);
			if (!token.isSessionValid()) {
				onError(null);
				return;
			}
			new StatusesAPI(token).upload(text, activity.sharePicPath, null, null, this);
		} else {
			Bundle params = new Bundle();
			params.putString("picture", activity.sharePicPath);
			params.putString(activity.shareType == 1002 ? "photodesc" : "content", text);
			if (activity.shareType == 1002 && activity.albumSpinner != null && activity.albumMap != null) {
				Object name = activity.albumSpinner.getSelectedItem();
				for (Object entry : activity.albumMap.entrySet()) {
					java.util.Map.Entry e = (java.util.Map.Entry) entry;
					if (e.getValue().equals(name))
						params.putString("albumid", (String) e.getKey());
				}
			}
			activity.tencent.requestAsync(activity.shareType == 1002 ? "photo/upload_pic" : "t/add_pic_t", params,
					"POST", this, null);
		}
	}

	private void report(int what, String message) {
		if (!cancelled)
			activity.workHandler.obtainMessage(what, message).sendToTarget();
	}

	@Override
	public void onComplete(JSONObject response, Object state) {
		report(0, null);
	}

	@Override
	public void onException(Exception e, Object state) {
		report(1, activity.getString(R.string.redirect_tosinaweibo_login_prompt));
	}

	@Override
	public void onComplete(String response) {
		report(0, null);
	}

	@Override
	public void onError(Exception e) {
		report(1, activity.getString(R.string.redirect_tosinaweibo_login_prompt));
	}
}
