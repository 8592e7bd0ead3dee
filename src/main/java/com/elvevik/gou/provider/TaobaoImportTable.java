package com.elvevik.gou.provider;

import android.net.Uri;

/** Taobao favourites scraped after a bind, waiting for their details (table "taobao_import" of {@link KoudaiProvider}). */
public final class TaobaoImportTable {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "taobao_import");
}
