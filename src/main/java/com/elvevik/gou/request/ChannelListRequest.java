package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** The home channels, by tab. (channelList.do) */
public class ChannelListRequest extends HttpRequestTask {
	public ChannelListRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "channelList.do", Json.listOf(ChannelTab.class));
	}
}
