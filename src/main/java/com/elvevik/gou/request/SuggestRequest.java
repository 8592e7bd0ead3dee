package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The suggestions for a keyword. (suggest.do) */
public class SuggestRequest extends HttpRequestTask {
	public SuggestRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "suggest.do", Json.listOf(String.class));
	}
}
