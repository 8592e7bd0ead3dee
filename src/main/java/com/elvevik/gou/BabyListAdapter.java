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

import java.util.Set;

/** A Taobao product found after the bind (cart row: item_id, value JSON); checked rows are the screen's pendingItems, the ones to import. */
class BabyListAdapter extends CursorAdapter {
	private final Set pendingItems;

	BabyListAdapter(Activity activity, Context context, Cursor cursor, boolean autoRequery) {
		this(context, cursor, autoRequery, ((ImportBabyActivity) activity).pendingItems);
	}

	BabyListAdapter(Context context, Cursor cursor, boolean autoRequery, Set pendingItems) {
		super(context, cursor, autoRequery);
		this.pendingItems = pendingItems;
	}

	/** The row's text, from its value JSON. */
	String label(JSONObject json) {
		return json.optString("name") + "  ￥" + json.optString("oldprice");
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
			box.setText(label(json));
		} catch (Exception e) {
			box.setText(item.itemID);
		}
		box.setOnCheckedChangeListener(null);
		box.setChecked(pendingItems.contains(item));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pendingItems.add(item);
				} else {
					pendingItems.remove(item);
				}
			}
		});
	}
}
