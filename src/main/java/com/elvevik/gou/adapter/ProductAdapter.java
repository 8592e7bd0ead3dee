package com.elvevik.gou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * List rows of products: picture on the left, title and price beside it.
 */
public class ProductAdapter extends BaseAdapter {
	private final Context context;
	private final List<Product> items;
	/** Handler of the list's screen, the one its detail pages answer to. */
	final Handler handler;

	public ProductAdapter(Context context, ArrayList<Product> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	/** Adds a page: a refresh's newer items go in front, a later page at the end. */
	public void addItems(List<Product> list, boolean refresh) {
		if (list != null) {
			items.addAll(refresh ? 0 : items.size(), list);
		}
		notifyDataSetChanged();
	}

	/** Replaces the items, e.g. with the cached ones. */
	public void setItems(List<Product> list) {
		items.clear();
		addItems(list, false);
	}

	public List<Product> getItems() {
		return items;
	}

	public void release() {
		items.clear();
		notifyDataSetInvalidated();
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
		return productRow(context, items.get(position), convertView);
	}

	/** A row for the product, built anew or rebound from convertView. */
	static View productRow(Context context, Product product, View convertView) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (90 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			LinearLayout text = new LinearLayout(context);
			text.setOrientation(LinearLayout.VERTICAL);
			text.setPadding(size / 8, 0, 0, 0);
			TextView title = new TextView(context);
			title.setMaxLines(2);
			title.setTextColor(Color.DKGRAY);
			text.addView(title);
			TextView price = new TextView(context);
			price.setTextColor(Color.RED);
			text.addView(price);
			row.addView(text);
		}
		ImageLoader.load("picwall", product.imageUrl, row.getChildAt(0));
		LinearLayout text = (LinearLayout) row.getChildAt(1);
		((TextView) text.getChildAt(0)).setText(product.title);
		((TextView) text.getChildAt(1)).setText(product.getPriceText());
		return row;
	}
}
