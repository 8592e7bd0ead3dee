package com.elvevik.gou.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the paged list adapters: holds the items, appends pages and empties.
 */
public abstract class ListAdapter extends BaseAdapter {
	protected final Context context;
	protected final List items;

	protected ListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void appendData(List list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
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
}
