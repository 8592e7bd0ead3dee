package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.Map;

/** The home banner's ads (getAds.do); the last ones received stay in cachedAds. */
public class AdRequest extends HttpRequestTask {
	public static ArrayList<AdItem> cachedAds;

	public AdRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "getAds.do", Json.listOf(AdItem.class));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object parse(Object result) throws Exception {
		cachedAds = (ArrayList<AdItem>) super.parse(result);
		return cachedAds;
	}
}
