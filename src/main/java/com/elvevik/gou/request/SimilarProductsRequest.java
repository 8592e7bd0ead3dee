package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The products like a product. (similarProducts.do) */
public class SimilarProductsRequest extends HttpRequestTask {
	public SimilarProductsRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "similarProducts.do", Json.listOf(SimilarItem.class));
	}
}
