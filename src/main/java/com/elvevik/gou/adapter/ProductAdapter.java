package com.elvevik.gou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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
public class ProductAdapter extends ListAdapter<Product> {
	/** Handler of the list's screen, the one its detail pages answer to. */
	final Handler handler;

	public ProductAdapter(Context context, ArrayList<Product> items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	/** Replaces the items, e.g. with the cached ones. */
	public void setItems(List<Product> list) {
		items.clear();
		addItems(list, false);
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
