package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** Clears the search history. (searchHistory.do) */
public class SearchHistoryRequest extends HttpRequestTask {
	public SearchHistoryRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "searchHistory.do", Boolean.class);
	}
}
