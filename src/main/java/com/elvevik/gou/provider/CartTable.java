package com.elvevik.gou.provider;

import android.net.Uri;

/** Taobao items found after a bind: type 0 shop, 1 product, 2 cart detail, 3 seen but not collected (table "cart" of {@link KoudaiProvider}). */
public final class CartTable {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "cart");
}
