package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A suit and its groups. (suitDetail.do) */
public class SuitDetailRequest extends HttpRequestTask {
	public SuitDetailRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "suitDetail.do", SuitItem.class);
	}
}
