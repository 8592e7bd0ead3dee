package com.elvevik.gou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.RecommendItem;

import java.util.List;

/**
 * Rows of related recommendations: first picture and name.
 */
public class RecommendAdapter extends ListAdapter {

	public RecommendAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = pictureRow(convertView, 72);
		RecommendItem item = (RecommendItem) items.get(position);
		String image = item.images == null || item.images.isEmpty() ? null : item.images.get(0);
		ImageLoader.load("babysnap", image, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.name);
		return row;
	}
}
