package com.elvevik.gou.provider;

import android.net.Uri;

/** Authority of {@link KoudaiProvider}; every table is content://AUTHORITY/&lt;table&gt;[/&lt;_id&gt;]. */
public final class AppProvider {
	public static final String AUTHORITY = "com.elvevik.gou.provider";
	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
}
