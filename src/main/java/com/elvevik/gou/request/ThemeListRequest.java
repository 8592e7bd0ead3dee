package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The themes. (themeList.do) */
public class ThemeListRequest extends HttpRequestTask {
	public ThemeListRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "themeList.do", Json.listOf(ThemeItem.class));
	}
}
