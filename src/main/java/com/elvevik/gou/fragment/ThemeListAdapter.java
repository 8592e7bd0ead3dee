package com.elvevik.gou.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Theme rows: banner picture (fixed height, cropped) and title; a tap opens the theme's products.
 */
class ThemeListAdapter extends com.elvevik.gou.ThemeListAdapter {
	private final ThemeListFragment fragment;

	ThemeListAdapter(ThemeListFragment fragment, Context context, List items) {
		super(null, context, items);
		this.fragment = fragment;
	}

	@Override
	protected void open(Intent intent) {
		fragment.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = pictureCell(null);
			ImageView banner = (ImageView) ((ViewGroup) convertView).getChildAt(0);
			banner.setAdjustViewBounds(false);
			banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			banner.getLayoutParams().height = (int) (120 * context.getResources().getDisplayMetrics().density);
		}
		return super.getView(position, convertView, parent);
	}
}
