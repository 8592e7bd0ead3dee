package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import com.elvevik.gou.account.AccountManager;

import java.util.Map;

/** Saves the user's name and gender (profileUpdate.do), sent with the phone account's token. */
public class ProfileUpdateRequest extends HttpRequestTask {
	public ProfileUpdateRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "profileUpdate.do", Boolean.class);
		params.put("token", AccountManager.getString(context, "default"));
	}
}
