package com.elvevik.gou;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.json.JSONObject;

/** A Taobao shop found after the bind (cart row: item_id, value JSON); checked rows are the screen's pendingItems, the ones to import. */
class ShopListAdapter extends CursorAdapter {
	private final ImportShopActivity activity;

	ShopListAdapter(Activity activity, Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.activity = (ImportShopActivity) activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new CheckBox(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ReportTaobaoDataService.TaobaoDataItem item = new ReportTaobaoDataService.TaobaoDataItem();
		item.itemID = cursor.getString(cursor.getColumnIndex("item_id"));
		item.itemValue = cursor.getString(cursor.getColumnIndex("value"));
		CheckBox box = (CheckBox) view;
		try {
			JSONObject json = new JSONObject(item.itemValue);
			box.setText(json.optString("shopName"));
		} catch (Exception e) {
			box.setText(item.itemID);
		}
		box.setOnCheckedChangeListener(null);
		box.setChecked(activity.pendingItems.contains(item));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					activity.pendingItems.add(item);
				} else {
					activity.pendingItems.remove(item);
				}
			}
		});
	}
}
