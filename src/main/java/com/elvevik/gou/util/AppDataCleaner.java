package com.elvevik.gou.util;

import android.content.Context;

import com.elvevik.gou.provider.MessageProviderContract;

import java.util.List;

/** Drops the notices that belong to favourites the user removed. */
public class AppDataCleaner {
	/** Products (message type 0). */
	public static void clean(Context context, List<String> productIds) {
		for (String id : productIds) {
			context.getContentResolver().delete(MessageProviderContract.CONTENT_URI, "type=0 and value=?", new String[] { id });
		}
	}

	/** Shops (message types 1 and 2). */
	public static void removeShops(Context context, List<String> appNames) {
		for (String name : appNames) {
			context.getContentResolver().delete(MessageProviderContract.CONTENT_URI, "(type=1 or type=2) and value=?", new String[] { name });
		}
	}
}
