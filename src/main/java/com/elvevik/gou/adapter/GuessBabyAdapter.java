package com.elvevik.gou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.GuessBabyItem;

import java.util.ArrayList;

/**
 * Rows of guessed groups: the group's name over up to three of its pictures.
 */
public class GuessBabyAdapter extends ListAdapter {
	private static final int PICTURES = 3;

	public GuessBabyAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (96 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(size / 12, size / 12, size / 12, size / 12);
			row.addView(new TextView(context));
			LinearLayout pictures = new LinearLayout(context);
			for (int i = 0; i < PICTURES; i++) {
				pictures.addView(new ImageView(context), new LinearLayout.LayoutParams(0, size, 1));
			}
			row.addView(pictures);
		}
		GuessBabyItem item = (GuessBabyItem) items.get(position);
		((TextView) row.getChildAt(0)).setText(item.name);
		LinearLayout pictures = (LinearLayout) row.getChildAt(1);
		for (int i = 0; i < PICTURES; i++) {
			String url = item.images != null && i < item.images.size() ? item.images.get(i) : null;
			ImageLoader.load("babysnap", url, pictures.getChildAt(i));
		}
		return row;
	}
}
