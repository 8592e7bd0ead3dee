package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

/** The top categories (categoryList.do); the last ones received are kept for getCachedCategories(). */
public class CategoryListRequest extends HttpRequestTask {
	private static ArrayList<CategoryItem> cached;

	public CategoryListRequest(Context context, Message message) {
		super(context, null, message, "categoryList.do", Json.listOf(CategoryItem.class));
	}

	public static ArrayList<CategoryItem> getCachedCategories() {
		return cached;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object parse(Object result) throws Exception {
		cached = (ArrayList<CategoryItem>) super.parse(result);
		return cached;
	}
}
