package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import com.elvevik.gou.model.Product;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** A page of a guess's products (pageList.do). */
public class PageListRequest extends HttpRequestTask {
	public PageListRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "pageList.do", null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object parse(Object result) throws Exception {
		PageListResult<Product> page = new PageListResult<Product>();
		page.items = (ArrayList<Product>) Json.parse(((JSONObject) result).opt("items"), Json.listOf(Product.class));
		page.total = ((JSONObject) result).optInt("total");
		return page;
	}
}
