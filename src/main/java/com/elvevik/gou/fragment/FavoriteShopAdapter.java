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
 * Rows of the favourite shops: name, new items count (marked while unread) and description; in
 * edit mode a row shows whether it is selected. Each row is tagged with its app_name.
 */
class FavoriteShopAdapter extends CursorAdapter {
	private final ShopListTabFragment fragment;

	FavoriteShopAdapter(ShopListTabFragment fragment, Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.fragment = fragment;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String appName = cursor.getString(cursor.getColumnIndex("app_name"));
		String title = cursor.getString(cursor.getColumnIndex("entrance_name"));
		int updates = cursor.getInt(cursor.getColumnIndex("updatecount"));
		if (fragment.unreadApps.contains(appName) && updates > 0) {
			title += "（上新" + updates + "件）";
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(title);
		((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(cursor.getColumnIndex("description")));
		view.setTag(appName);
		boolean selected = fragment.editing && fragment.selectedApps.contains(appName);
		view.setSelected(selected);
		view.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
	}
}
