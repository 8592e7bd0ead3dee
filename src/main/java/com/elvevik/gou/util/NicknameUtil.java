package com.elvevik.gou.util;

import com.elvevik.gou.ReportTaobaoDataService.TaobaoDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the Taobao nickname and the collected items out of Taobao's H5 pages. */
public class NicknameUtil {
	private static final Pattern NICK = Pattern.compile("(?:nick|_nk_)[\"']?\\s*[:=]\\s*[\"']([^\"'&;]+)[\"']?");
	private static final Pattern[] ITEMS = {
			Pattern.compile("shop(?:_?[Ii]d)?[\"']?\\s*[:=]\\s*[\"']?(\\d+)"),
			Pattern.compile("item(?:_?[Ii]d)?[\"']?\\s*[:=]\\s*[\"']?(\\d+)"),
			Pattern.compile("item(?:_?[Ii]d)?[\"']?\\s*[:=]\\s*[\"']?(\\d+)") };

	public static String parseNickname(String html) {
		if (html == null) {
			return null;
		}
		Matcher m = NICK.matcher(html);
		return m.find() ? m.group(1) : null;
	}

	/** type 0 shops, 1 products, 2 cart; each id once, in page order. */
	public static List<TaobaoDataItem> parseItems(int type, String html) {
		List<TaobaoDataItem> items = new ArrayList<TaobaoDataItem>();
		if (html == null) {
			return items;
		}
		Matcher m = ITEMS[type].matcher(html);
		while (m.find()) {
			TaobaoDataItem item = new TaobaoDataItem();
			item.itemID = m.group(1);
			item.itemValue = m.group(1);
			item.type = type;
			if (!items.contains(item)) {
				items.add(item);
			}
		}
		return items;
	}
}
