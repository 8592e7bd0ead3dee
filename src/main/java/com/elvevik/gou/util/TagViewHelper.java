package com.elvevik.gou.util;

import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** Tag labels of shops (comma separated) and the plain text of a titled tag. */
public class TagViewHelper {
	public static String buildTagText(String title) {
		return TextUtils.isEmpty(title) ? "" : Html.fromHtml(title).toString();
	}

	public static void fill(int shopType, String tags, ViewGroup layout) {
		fill(shopType, TextUtils.isEmpty(tags) ? null : Arrays.asList(tags.split("[,，]")), layout);
	}

	public static void fill(int shopType, List<String> tags, ViewGroup layout) {
		layout.removeAllViews();
		if (tags == null) {
			return;
		}
		for (String tag : tags) {
			TextView view = new TextView(layout.getContext());
			view.setText(tag.trim());
			view.setPadding(0, 0, DensityUtil.dp2px(layout.getContext(), 6), 0);
			layout.addView(view);
		}
	}
}
