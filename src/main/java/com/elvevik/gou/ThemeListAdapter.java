package com.elvevik.gou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.ThemeItem;

import java.util.List;

/** Themes: picture and title; a tap opens the theme's products (ThemeDetailActivity). */
public class ThemeListAdapter extends ListAdapter {
	private final Activity activity;

	protected ThemeListAdapter(Activity activity, Context context, List items) {
		super(context, items);
		this.activity = activity;
	}

	/** Starts the theme's products. */
	protected void open(Intent intent) {
		activity.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = pictureCell(convertView);
		final ThemeItem item = (ThemeItem) items.get(position);
		ImageLoader.load("advertise", item.imageUrl, row.getChildAt(0));
		((TextView) row.getChildAt(1)).setText(item.title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ThemeDetailActivity.class);
				intent.putExtra("temeID", item.id);
				intent.putExtra("themeTitle", item.title);
				open(intent);
			}
		});
		return row;
	}
}
