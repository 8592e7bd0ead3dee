package com.elvevik.gou.provider;

import android.net.Uri;

/** Channel sub-categories (table "category" of {@link KoudaiProvider}). */
public final class CategoryContract {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "category");
}
