package com.elvevik.gou.provider;

import android.net.Uri;
import android.text.TextUtils;

/** Table, selection and arguments of a provider uri: content://authority/table[/_id]. */
final class UriParams {
	final String table;
	final String selection;
	final String[] selectionArgs;

	UriParams(Uri uri) {
		this(uri, null, null);
	}

	UriParams(Uri uri, String selection, String[] selectionArgs) {
		table = uri.getPathSegments().get(0);
		if (uri.getPathSegments().size() > 1) {
			String idSelection = "_id=" + Long.parseLong(uri.getPathSegments().get(1));
			this.selection = TextUtils.isEmpty(selection) ? idSelection : idSelection + " AND (" + selection + ")";
		} else {
			this.selection = selection;
		}
		this.selectionArgs = selectionArgs;
	}
}
