package com.renvozo.facefactory.utils.share;

import android.content.Context;

import com.renvozo.facefactory.R;
import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

/**
 * Answer of QQ "user/get_simple_userinfo": cached under "ShareData" and the nickname shown.
 */
class SimpleUserInfoCallback implements IRequestListener {
	final SinaOrQzoneShareActivity activity;
	private final Context context;
	private final String scope;
	private final boolean showError;

	SimpleUserInfoCallback(SinaOrQzoneShareActivity activity, Context context, String scope, boolean showError,
			boolean unused) {
		this.activity = activity;
		this.context = context;
		this.scope = scope;
		this.showError = showError;
	}

	@Override
	public void onComplete(JSONObject response, Object state) {
		context.getSharedPreferences("ShareData", Context.MODE_PRIVATE).edit().putString(scope, response.toString())
				.commit();
		String name = QzoneUtils.parseNickname(response.toString());
		if (name != null)
			activity.uiHandler.post(new UserInfoRunnable(activity, name));
	}

	@Override
	public void onException(Exception e, Object state) {
		if (showError && !activity.isFinishing())
			activity.workHandler.obtainMessage(1, activity.getString(R.string.redirect_tosinaweibo_login_prompt))
					.sendToTarget();
	}
}
