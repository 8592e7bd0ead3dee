package com.elvevik.gou.fragment;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Long press on a favourite product: "相关推荐" opens the products related to it; "删除" removes it.
 */
class BabyContextMenuListener implements View.OnCreateContextMenuListener {
	private final BabyTabFragment fragment;

	BabyContextMenuListener(BabyTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (fragment.isEditMode()) {
			return;
		}
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		Cursor cursor = (Cursor) ((ListView) v).getItemAtPosition(position);
		final String babyId = cursor.getString(cursor.getColumnIndex("baby_id"));
		menu.add("相关推荐").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				fragment.openRefRecommend(babyId);
				return true;
			}
		});
		menu.add("删除").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				fragment.selectedIds.clear();
				fragment.selectedIds.add(babyId);
				fragment.deleteSelected();
				return true;
			}
		});
	}
}
