package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** Registers a phone number with its SMS code and password. (register.do) */
public class RegisterRequest extends HttpRequestTask {
	public RegisterRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "register.do", RegisterResponse.class);
	}
}
