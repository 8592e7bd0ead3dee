package com.elvevik.gou.util;

import android.text.TextUtils;

/** Link that opens a product in the Taobao app. */
public class TaobaoUrlUtil {
	public static String getItemUri(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		return "taobao://item.taobao.com/item.htm?id=" + id.replace("taobao", "").replace("tmall", "");
	}
}
