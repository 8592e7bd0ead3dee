package com.elvevik.gou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.ThemeItem;

import java.util.List;

/** Themes: picture and title; a tap opens the theme's products (ThemeDetailActivity). */
class ThemeListAdapter extends BaseAdapter {
	private final Activity activity;
	private final Context context;
	private final List items;

	ThemeListAdapter(Activity activity, Context context, List items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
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
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.addView(new TextView(context));
		}
		final ThemeItem item = (ThemeItem) items.get(position);
		ImageLoader.load("advertise", item.imageUrl, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ThemeDetailActivity.class);
				intent.putExtra("temeID", item.id);
				intent.putExtra("themeTitle", item.title);
				activity.startActivity(intent);
			}
		});
		return row;
	}
}
