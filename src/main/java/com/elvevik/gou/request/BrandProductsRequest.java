package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A brand and a page of its products. (brandProducts.do) */
public class BrandProductsRequest extends HttpRequestTask {
	public BrandProductsRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "brandProducts.do", BrandProductsResult.class);
	}
}
