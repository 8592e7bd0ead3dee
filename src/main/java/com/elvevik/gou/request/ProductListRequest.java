package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A page of a domain's products. (productList.do) */
public class ProductListRequest extends HttpRequestTask {
	public ProductListRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "productList.do", ProductListResponse.class);
	}
}
