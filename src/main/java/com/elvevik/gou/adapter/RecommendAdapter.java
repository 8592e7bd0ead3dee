package com.elvevik.gou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.RecommendItem;

import java.util.List;

/**
 * Rows of related recommendations: first picture and name.
 */
public class RecommendAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public RecommendAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
			int size = (int) (72 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setPadding(size / 8, size / 8, size / 8, size / 8);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setPadding(size / 4, 0, 0, 0);
			row.addView(name);
		}
		RecommendItem item = (RecommendItem) items.get(position);
		String image = item.images == null || item.images.isEmpty() ? null : (String) item.images.get(0);
		ImageLoader.load("babysnap", image, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.name);
		return row;
	}
}
