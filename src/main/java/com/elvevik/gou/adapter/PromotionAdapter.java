package com.elvevik.gou.adapter;

import android.content.Context;
import android.os.Handler;

import com.elvevik.gou.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the time-limited sale, shown like product rows.
 */
public class PromotionAdapter extends ProductAdapter {

	public PromotionAdapter(Context context, ArrayList<Product> items, Handler handler) {
		super(context, items, handler);
	}

	public void addData(List<Product> list) {
		addItems(list);
	}

	public List<Product> getData() {
		return getItems();
	}
}
