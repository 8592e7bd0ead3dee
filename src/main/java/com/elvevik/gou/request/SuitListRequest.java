package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A page of suits. (suitList.do) */
public class SuitListRequest extends HttpRequestTask {
	public SuitListRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "suitList.do", SuitListResult.class);
	}
}
