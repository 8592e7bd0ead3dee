package com.elvevik.gou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a product photo wall: picture, title and price. With image loading disabled, a cell
 * bound outside the last range given to loadRange keeps its placeholder until loadRange covers it.
 */
public class PhotoWallAdapter extends BaseAdapter {
	private final Context context;
	private final List<Product> items;
	private boolean imageLoadingEnabled = true;
	private int rangeStart = -1;
	private int rangeEnd = -1;
	private final List<ImageView> boundImages = new ArrayList<ImageView>();

	public PhotoWallAdapter(Context context, List<Product> items) {
		this.context = context;
		this.items = items == null ? new ArrayList<Product>() : new ArrayList<Product>(items);
	}

	/** Adds a page: a refresh's newer items go in front, a later page at the end. */
	public void addItems(List<Product> list, boolean refresh) {
		if (refresh && list != null) {
			items.addAll(0, list);
			notifyDataSetChanged();
		} else {
			addItems(list);
		}
	}

	public void addItems(List<Product> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<Product> getItems() {
		return items;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/** Drops the items and the views bound so far when the wall goes away. */
	public void release() {
		items.clear();
		boundImages.clear();
		notifyDataSetInvalidated();
	}

	public void setImageLoadingEnabled(boolean enabled) {
		imageLoadingEnabled = enabled;
	}

	/** Loads the pictures of the items from first to last (item indices). */
	public void loadRange(int first, int last) {
		rangeStart = first;
		rangeEnd = last;
		for (ImageView image : boundImages) {
			int position = (Integer) image.getTag();
			if (position >= first && position <= last && position < items.size()) {
				ImageLoader.load("picwall", items.get(position).imageUrl, image);
			}
		}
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
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setBackgroundColor(Color.WHITE);
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView title = new TextView(context);
			title.setMaxLines(2);
			title.setTextColor(Color.DKGRAY);
			cell.addView(title);
			TextView price = new TextView(context);
			price.setTextColor(Color.RED);
			cell.addView(price);
			boundImages.add(image);
		}
		Product product = items.get(position);
		ImageView image = (ImageView) cell.getChildAt(0);
		image.setTag(position);
		((TextView) cell.getChildAt(1)).setText(product.title);
		((TextView) cell.getChildAt(2)).setText(product.getPriceText());
		boolean inRange = rangeStart < 0 || (position >= rangeStart && position <= rangeEnd);
		if (imageLoadingEnabled || inRange) {
			ImageLoader.load("picwall", product.imageUrl, image);
		} else {
			image.setImageDrawable(null);
		}
		return cell;
	}
}
