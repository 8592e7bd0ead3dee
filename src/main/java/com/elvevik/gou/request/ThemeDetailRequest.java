package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A page of a theme's products. (themeDetail.do) */
public class ThemeDetailRequest extends HttpRequestTask {
	public ThemeDetailRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "themeDetail.do", ThemeListResult.class);
	}
}
