package com.elvevik.gou.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.ThemeDetailActivity;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.ThemeItem;

import java.util.List;

/**
 * Theme rows: banner picture and title; a tap opens the theme's products.
 */
class ThemeListAdapter extends BaseAdapter {
	private final ThemeListFragment fragment;
	private final Context context;
	private final List items;

	ThemeListAdapter(ThemeListFragment fragment, Context context, List items) {
		this.fragment = fragment;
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
			int height = (int) (120 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			ImageView banner = new ImageView(context);
			banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			row.addView(new TextView(context));
		}
		final ThemeItem item = (ThemeItem) items.get(position);
		ImageLoader.load("advertise", item.imageUrl, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ThemeDetailActivity.class);
				intent.putExtra("temeID", item.id);
				intent.putExtra("themeTitle", item.title);
				fragment.startActivity(intent);
			}
		});
		return row;
	}
}
