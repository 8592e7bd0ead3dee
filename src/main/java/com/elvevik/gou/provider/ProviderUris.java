package com.elvevik.gou.provider;

import android.net.Uri;

/** Other tables of {@link KoudaiProvider}: CACHE holds cached lists (data_tag, data). */
public final class ProviderUris {
	public static final Uri CACHE = Uri.withAppendedPath(AppProvider.BASE_URI, "cache");
	public static final Uri PREFERENCE = Uri.withAppendedPath(AppProvider.BASE_URI, "preference");
}
