package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A ranking: its tabs and a page of its products. (topData.do) */
public class TopDataRequest extends HttpRequestTask {
	public TopDataRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "topData.do", TabListResponse.class);
	}
}
