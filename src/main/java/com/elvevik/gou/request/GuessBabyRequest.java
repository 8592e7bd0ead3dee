package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A page of guesses with their first pictures. (guessBaby.do) */
public class GuessBabyRequest extends HttpRequestTask {
	public GuessBabyRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "guessBaby.do", Json.listOf(GuessBabyItem.class));
	}
}
