package com.elvevik.gou.util;

import android.content.Context;

import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.ChannelItem;

/** Removes a channel from the home channel list. */
public class ChannelUtil {
	public static void remove(Context context, ChannelItem item) {
		context.getContentResolver().delete(ChannelContract.CONTENT_URI, "id=?", new String[] { item.id });
	}
}
