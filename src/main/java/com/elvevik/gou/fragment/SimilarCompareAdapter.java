package com.elvevik.gou.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvevik.gou.request.SimilarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the similar products: title and price.
 */
class SimilarCompareAdapter extends BaseAdapter {
	private final BabySimilarCompareFragment fragment;
	private final Context context;
	private final List<SimilarItem> items;

	SimilarCompareAdapter(BabySimilarCompareFragment fragment, Context context, ArrayList<SimilarItem> items) {
		this.fragment = fragment;
		this.context = context;
		this.items = items;
	}

	public void addItems(List<SimilarItem> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<SimilarItem> getItems() {
		return items;
	}

	public void clear() {
		items.clear();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		SimilarItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText("￥" + item.price);
		return convertView;
	}
}
