package com.elvevik.gou;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.util.AppUtils;

import java.util.ArrayList;

/** The product's pictures, full width; a height is kept from the size in the url when it has one. */
class ImageListAdapter extends BaseAdapter {
	private final BabyImgListActivity activity;
	private final ArrayList<String> images;

	ImageListAdapter(BabyImgListActivity activity, ArrayList<String> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(activity);
		String url = images.get(position);
		double ratio = activity.parseImageRatio(url);
		int height = ratio > 0 ? (int) (AppUtils.getScreenWidth(activity) * ratio) : ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setAdjustViewBounds(true);
		ImageLoader.load("babydetail", url, view);
		return view;
	}
}
