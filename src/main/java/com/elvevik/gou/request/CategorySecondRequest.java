package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The sub-categories of a category. (categorySecond.do) */
public class CategorySecondRequest extends HttpRequestTask {
	public CategorySecondRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "categorySecond.do", Json.listOf(CategoryItem.class));
	}
}
