package com.elvevik.gou.fragment;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Long press on a favourite shop: "取消收藏" removes it.
 */
class ShopContextMenuListener implements View.OnCreateContextMenuListener {
	private final ShopListTabFragment fragment;

	ShopContextMenuListener(ShopListTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (fragment.isEditMode()) {
			return;
		}
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		Cursor cursor = (Cursor) ((ListView) v).getItemAtPosition(position);
		final String appName = cursor.getString(cursor.getColumnIndex("app_name"));
		menu.add("取消收藏").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				fragment.selectedApps.clear();
				fragment.selectedApps.add(appName);
				fragment.deleteSelected();
				return true;
			}
		});
	}
}
