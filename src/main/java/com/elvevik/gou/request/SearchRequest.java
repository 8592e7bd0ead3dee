package com.elvevik.gou.request;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import java.util.Map;

/**
 * A search (search.do). The screen's "search_type" extra goes as "dict": "shop" answers a list of
 * ShopItem, anything else a SearchResult of products.
 */
public class SearchRequest extends HttpRequestTask {
	public SearchRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "search.do", SearchResult.class);
		if (context instanceof Activity && !params.containsKey("dict")) {
			params.put("dict", ((Activity) context).getIntent().getStringExtra("search_type"));
		}
	}

	@Override
	protected Object parse(Object result) throws Exception {
		if ("shop".equals(params.get("dict"))) {
			return Json.parse(((org.json.JSONObject) result).opt("items"), Json.listOf(ShopItem.class));
		}
		return super.parse(result);
	}
}
