package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** Shops by id (shop.do): shopID, or repeated shop_id keys; made without a message it only uploads them. */
public class ShopRequest extends HttpRequestTask {
	public ShopRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "shop.do", Json.listOf(ShopItem.class));
	}

	public ShopRequest(Context context, Map<String, String> params) {
		this(context, params, null);
	}
}
