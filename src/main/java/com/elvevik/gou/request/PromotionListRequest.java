package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The promotion tabs of a domain and a page of its items. (promotionList.do) */
public class PromotionListRequest extends HttpRequestTask {
	public PromotionListRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "promotionList.do", PromotionListResponse.class);
	}
}
