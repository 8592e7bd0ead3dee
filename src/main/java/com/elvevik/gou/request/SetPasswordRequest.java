package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** Sets the password of a phone number with its SMS code. (setPassword.do) */
public class SetPasswordRequest extends HttpRequestTask {
	public SetPasswordRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "setPassword.do", SetPasswordResult.class);
	}
}
