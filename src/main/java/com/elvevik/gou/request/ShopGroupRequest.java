package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The shops of a group. (shopGroup.do) */
public class ShopGroupRequest extends HttpRequestTask {
	public ShopGroupRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "shopGroup.do", Json.listOf(ShopItem.class));
	}
}
