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
import com.elvevik.gou.model.SuitDetail;
import com.elvevik.gou.request.SuitProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo wall cells of suits: the cover of a SuitProduct, or the picture and title of a
 * SuitDetail. With lazy loading, a cell bound outside the last range given to loadVisibleImages
 * keeps its placeholder until a range covers it.
 */
public class SuitAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private boolean lazyLoad;
	private int rangeStart = -1;
	private int rangeEnd = -1;
	private final List<ImageView> boundImages = new ArrayList<ImageView>();

	public SuitAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/** Appends suits; refresh empties the wall first. */
	public void addData(List list, boolean refresh) {
		if (refresh) {
			items.clear();
		}
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List getData() {
		return items;
	}

	public void setLazyLoad(boolean lazy) {
		lazyLoad = lazy;
	}

	public void loadVisibleImages(int first, int last) {
		rangeStart = first;
		rangeEnd = last;
		for (ImageView image : boundImages) {
			int position = (Integer) image.getTag();
			if (position >= first && position <= last && position < items.size()) {
				ImageLoader.load("picwall", imageUrl(items.get(position)), image);
			}
		}
	}

	private static String imageUrl(Object item) {
		return item instanceof SuitDetail ? ((SuitDetail) item).imageUrl : ((SuitProduct) item).coverUrl;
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
			cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cell.addView(new TextView(context));
			boundImages.add(image);
		}
		Object item = items.get(position);
		ImageView image = (ImageView) cell.getChildAt(0);
		image.setTag(position);
		TextView title = (TextView) cell.getChildAt(1);
		title.setText(item instanceof SuitDetail ? ((SuitDetail) item).title : null);
		title.setVisibility(item instanceof SuitDetail ? View.VISIBLE : View.GONE);
		if (!lazyLoad || rangeStart < 0 || (position >= rangeStart && position <= rangeEnd)) {
			ImageLoader.load("picwall", imageUrl(item), image);
		} else {
			image.setImageDrawable(null);
		}
		return cell;
	}
}
