package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import com.elvevik.gou.model.BabyItem;

import java.util.Map;

/** A product's detail. (getItemInfo_2.do) */
public class DetailRequest extends HttpRequestTask {
	public DetailRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "getItemInfo_2.do", BabyItem.class);
	}
}
