package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** Sends an SMS code to a phone number. (sendCode.do) */
public class SendCodeRequest extends HttpRequestTask {
	public SendCodeRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "sendCode.do", Boolean.class);
	}
}
