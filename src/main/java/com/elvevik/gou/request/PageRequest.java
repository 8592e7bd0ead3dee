package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A page of a category's products. (page.do) */
public class PageRequest extends HttpRequestTask {
	public PageRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "page.do", PageResult.class);
	}
}
