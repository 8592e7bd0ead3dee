package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A shop and the first page of its products. (shopDetail.do) */
public class ShopDetailRequest extends HttpRequestTask {
	public ShopDetailRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "shopDetail.do", ShopDetailInfo.class);
	}
}
