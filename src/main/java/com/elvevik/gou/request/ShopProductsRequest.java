package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A page of a shop's products. (shopProducts.do) */
public class ShopProductsRequest extends HttpRequestTask {
	public ShopProductsRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "shopProducts.do", ShopProductsResult.class);
	}
}
