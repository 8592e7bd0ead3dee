package com.elvevik.gou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.ShopItem;

import java.util.List;

/** Shops found by a search: logo and name; a tap opens the shop. */
class SearchShopListAdapter extends ListAdapter {
	private final Activity activity;

	SearchShopListAdapter(Activity activity, Context context, List items) {
		super(context, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setPadding(16, 16, 16, 16);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(96, 96));
			row.addView(new TextView(context));
		}
		final ShopItem item = (ShopItem) items.get(position);
		ImageLoader.load("constants", item.shopLogoUrl, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.shopName);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShopDetailActivity.class);
				intent.putExtra("subappname", item.subAppName);
				activity.startActivity(intent);
			}
		});
		return row;
	}
}
