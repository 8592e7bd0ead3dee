package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;

import java.util.Map;

/**
 * Uploads the user's picture as multipart parts (avatarUpload.do), sent with the phone account's
 * token; the URL it answers is saved as the user's avatar and is the result.
 */
public class AvatarUploadRequest extends HttpRequestTask {
	private final Map<String, byte[]> files;

	public AvatarUploadRequest(Context context, Map<String, String> params, Map<String, byte[]> files, Message message, int type) {
		super(context, params, message, "avatarUpload.do", String.class);
		this.files = files;
		params.put("token", AccountManager.getString(context, "default"));
	}

	@Override
	protected Map<String, byte[]> getFiles() {
		return files;
	}

	@Override
	protected Object parse(Object result) throws Exception {
		String url = ((org.json.JSONObject) result).getString("avatarUrl");
		UserProfile profile = AccountManager.getUserProfile(context);
		profile.avatarUrl = url;
		AccountManager.saveUserProfile(context, profile);
		return url;
	}
}
