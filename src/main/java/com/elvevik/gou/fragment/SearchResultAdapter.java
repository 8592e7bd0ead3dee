package com.elvevik.gou.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions or history; a tap searches for the word on the tab shown. The clear-history
 * button shows only while there are rows.
 */
class SearchResultAdapter extends ListAdapter<String> {
	private final SearchFragment fragment;

	SearchResultAdapter(SearchFragment fragment, Context context, ArrayList<String> items) {
		super(context, items);
		this.fragment = fragment;
	}

	public void setItems(List<String> list) {
		items.clear();
		addItems(list);
	}

	public void clearItems() {
		clear();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (fragment.clearButton != null) {
			fragment.clearButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final String word = items.get(position);
		((TextView) convertView).setText(word);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchTabActivity activity = (SearchTabActivity) fragment.getActivity();
				activity.setKeyword(word, activity.getCurrentItem(), true);
			}
		});
		return convertView;
	}
}
