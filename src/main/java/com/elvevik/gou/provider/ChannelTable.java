package com.elvevik.gou.provider;

import android.net.Uri;

/** Home channels (table "conver" of {@link KoudaiProvider}). */
public final class ChannelTable {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "conver");
}
