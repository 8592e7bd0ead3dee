package com.elvevik.gou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the items, appends pages and empties, and builds the rows
 * that several lists share.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final List<T> items;
	/** Pictures of the photo wall cells and the item range loadImages last loaded. */
	private final List<ImageView> boundImages = new ArrayList<ImageView>();
	private int rangeStart = -1;
	private int rangeEnd = -1;

	protected ListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public void appendData(List<T> list) {
		addItems(list, false);
	}

	public void addItems(List<T> list) {
		addItems(list, false);
	}

	/** Adds a page: a refresh's newer items go in front, a later page at the end. */
	public void addItems(List<T> list, boolean refresh) {
		if (list != null) {
			items.addAll(refresh ? 0 : items.size(), list);
		}
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/** Drops the items and the cells bound so far when the list goes away. */
	public void release() {
		items.clear();
		boundImages.clear();
		notifyDataSetInvalidated();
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

	/** A row of a square picture (dp high) and a line of text beside it; convertView when given. */
	protected LinearLayout pictureRow(View convertView, int dp) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (dp * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setPadding(size / 8, size / 8, size / 8, size / 8);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setPadding(size / 4, 0, 0, 0);
			row.addView(name);
		}
		return row;
	}

	/** A cell of a picture as wide as the cell over a line of text; convertView when given. */
	protected LinearLayout pictureCell(View convertView) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cell.addView(new TextView(context));
		}
		return cell;
	}

	/** A tap opens the product at position and the ones after it; the detail pages answer to handler. */
	protected View.OnClickListener productOpener(final int position, final Handler handler) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Product> products = new ArrayList<Product>((List) items.subList(position, items.size()));
				Intent intent = new Intent(context, BabyDetailActivity.class);
				intent.putExtra("products", products);
				intent.putExtra("lastPosition", position);
				intent.putExtra("handler", new Messenger(handler));
				context.startActivity(intent);
			}
		};
	}

	/** A photo wall cell: pictureCell on white, its picture loaded by bindImage or loadImages. */
	protected LinearLayout wallCell(View convertView) {
		LinearLayout cell = pictureCell(convertView);
		if (convertView == null) {
			cell.setBackgroundColor(Color.WHITE);
			boundImages.add((ImageView) cell.getChildAt(0));
		}
		return cell;
	}

	/** The picture of an item of a photo wall. */
	protected String imageUrl(T item) {
		return null;
	}

	/**
	 * Binds a wall cell's picture to position: it loads when all load or position lies in the
	 * last range given to loadImages, else it keeps its placeholder until a range covers it.
	 */
	protected void bindImage(ImageView image, int position, boolean loadAll) {
		image.setTag(position);
		if (loadAll || rangeStart < 0 || (position >= rangeStart && position <= rangeEnd)) {
			ImageLoader.load("picwall", imageUrl(items.get(position)), image);
		} else {
			image.setImageDrawable(null);
		}
	}

	/** Loads the pictures of the items from first to last (item indices). */
	protected void loadImages(int first, int last) {
		rangeStart = first;
		rangeEnd = last;
		for (ImageView image : boundImages) {
			int position = (Integer) image.getTag();
			if (position >= first && position <= last && position < items.size()) {
				ImageLoader.load("picwall", imageUrl(items.get(position)), image);
			}
		}
	}
}
