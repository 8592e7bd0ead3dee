package com.elvevik.gou.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.ShopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop rows of a shop group: logo and shop name.
 */
public class ShopAdapter extends ListAdapter<ShopItem> {
	/** Handler of the list's screen, told when a shop row changed. */
	final Handler handler;

	public ShopAdapter(Context context, ArrayList<ShopItem> items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	public void setData(List<ShopItem> list) {
		items.clear();
		addItems(list);
	}

	public List<ShopItem> getData() {
		return items;
	}

	/** Redraws the rows, e.g. when the screen comes back. */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = pictureRow(convertView, 56);
		ShopItem item = items.get(position);
		ImageLoader.load("constants", item.shopLogoUrl, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.shopName);
		return row;
	}
}
