package com.elvevik.gou.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.ShopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop rows of a shop group: logo and shop name.
 */
public class ShopAdapter extends BaseAdapter {
	private final Context context;
	private final List<ShopItem> items;
	/** Handler of the list's screen, told when a shop row changed. */
	final Handler handler;

	public ShopAdapter(Context context, ArrayList<ShopItem> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	public void setData(List<ShopItem> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<ShopItem> getData() {
		return items;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/** Redraws the rows, e.g. when the screen comes back. */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (56 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setPadding(size / 8, size / 8, size / 8, size / 8);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setPadding(size / 4, 0, 0, 0);
			row.addView(name);
		}
		ShopItem item = items.get(position);
		ImageLoader.load("constants", item.shopLogoUrl, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.shopName);
		return row;
	}
}
