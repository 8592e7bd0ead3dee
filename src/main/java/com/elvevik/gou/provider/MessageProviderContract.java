package com.elvevik.gou.provider;

import android.net.Uri;

/** Unread notices: type 0 product, 1/2 shop; value is the product id or shop app name (table "message" of {@link KoudaiProvider}). */
public final class MessageProviderContract {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "message");
}
