package com.elvevik.gou.provider;

import android.net.Uri;

/** Favourite shops (table "shop" of {@link KoudaiProvider}). */
public final class ShopContract {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "shop");
}
