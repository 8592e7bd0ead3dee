package com.elvevik.gou.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Rows of the favourite products: shop and price, marked when the product went offline or has an
 * unread notice; in edit mode a row shows whether it is selected. Each row is tagged with its
 * baby_id.
 */
class BabyTabAdapter extends CursorAdapter {
	private final BabyTabFragment fragment;

	BabyTabAdapter(BabyTabFragment fragment, Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.fragment = fragment;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String id = cursor.getString(cursor.getColumnIndex("baby_id"));
		boolean offline = cursor.getInt(cursor.getColumnIndex("babay_isoffline")) == 1;
		String title = cursor.getString(cursor.getColumnIndex("shop_name"));
		if (fragment.unreadIds.contains(id)) {
			title = "[降价] " + title;
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(title);
		((TextView) view.findViewById(android.R.id.text2))
				.setText(offline ? "已下架" : "￥" + cursor.getString(cursor.getColumnIndex("baby_price")));
		view.setTag(id);
		boolean selected = fragment.inEditMode && fragment.selectedIds.contains(id);
		view.setSelected(selected);
		view.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
	}
}
