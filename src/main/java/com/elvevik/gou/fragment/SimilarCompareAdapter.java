package com.elvevik.gou.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.request.SimilarItem;

import java.util.ArrayList;

/**
 * Rows of the similar products: title and price.
 */
class SimilarCompareAdapter extends ListAdapter<SimilarItem> {

	SimilarCompareAdapter(BabySimilarCompareFragment fragment, Context context, ArrayList<SimilarItem> items) {
		super(context, items);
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
