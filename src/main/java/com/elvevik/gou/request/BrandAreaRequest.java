package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A brand area: its brand types, brands and products. (brandArea.do) */
public class BrandAreaRequest extends HttpRequestTask {
	public BrandAreaRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "brandArea.do", BrandListResult.class);
	}
}
