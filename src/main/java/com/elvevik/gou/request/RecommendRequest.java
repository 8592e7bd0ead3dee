package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The recommendations related to a product. (recommend.do) */
public class RecommendRequest extends HttpRequestTask {
	public RecommendRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "recommend.do", Json.listOf(RecommendItem.class));
	}
}
