package com.elvevik.gou;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONObject;

/** A Taobao shop found after the bind (cart row: item_id, value JSON); checked rows are the screen's pendingItems, the ones to import. */
class ShopListAdapter extends BabyListAdapter {
	ShopListAdapter(Activity activity, Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery, ((ImportShopActivity) activity).pendingItems);
	}

	@Override
	String label(JSONObject json) {
		return json.optString("shopName");
	}
}
