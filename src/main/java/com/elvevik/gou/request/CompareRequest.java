package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The same product at other prices. (compare.do) */
public class CompareRequest extends HttpRequestTask {
	public CompareRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "compare.do", Json.listOf(SimilarItem.class));
	}
}
