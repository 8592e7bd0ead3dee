package com.elvevik.gou.provider;

import android.net.Uri;

/** Favourite products (table "baby" of {@link KoudaiProvider}). */
public final class BabyTable {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "baby");
}
