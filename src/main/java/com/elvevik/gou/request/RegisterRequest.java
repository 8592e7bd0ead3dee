package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** Registers a phone number with its SMS code and password (register.do); on code 0 or 20024 the user it answers is saved as LoginRequest saves it. */
public class RegisterRequest extends HttpRequestTask {
	public RegisterRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "register.do", RegisterResponse.class);
	}

	@Override
	protected Object parse(Object result) throws Exception {
		RegisterResponse response = (RegisterResponse) super.parse(result);
		if (response.code == 0 || response.code == 20024) {
			LoginRequest.keep(context, response);
		}
		return response;
	}
}
