package com.elvevik.gou.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.elvevik.gou.model.Product;

import java.util.List;

/**
 * Products of a theme, shown like product rows; a tap opens the product and the ones after it,
 * the detail pages answering to the theme screen's handler.
 */
public class ThemeDetailAdapter extends ListAdapter {
	private final Handler handler;

	public ThemeDetailAdapter(Context context, List items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = ProductAdapter.productRow(context, (Product) items.get(position), convertView);
		row.setOnClickListener(productOpener(position, handler));
		return row;
	}
}
