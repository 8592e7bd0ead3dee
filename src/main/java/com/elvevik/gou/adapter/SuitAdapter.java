package com.elvevik.gou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.model.SuitDetail;
import com.elvevik.gou.request.SuitProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo wall cells of suits: the cover of a SuitProduct, or the picture and title of a
 * SuitDetail. With lazy loading, a cell bound outside the last range given to loadVisibleImages
 * keeps its placeholder until a range covers it.
 */
public class SuitAdapter extends ListAdapter {
	private boolean lazyLoad;

	public SuitAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	/** Appends suits; refresh empties the wall first. */
	public void addData(List list, boolean refresh) {
		if (refresh) {
			items.clear();
		}
		addItems(list);
	}

	public List getData() {
		return items;
	}

	public void setLazyLoad(boolean lazy) {
		lazyLoad = lazy;
	}

	public void loadVisibleImages(int first, int last) {
		loadImages(first, last);
	}

	@Override
	protected String imageUrl(Object item) {
		return item instanceof SuitDetail ? ((SuitDetail) item).imageUrl : ((SuitProduct) item).coverUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = wallCell(convertView);
		Object item = items.get(position);
		TextView title = (TextView) cell.getChildAt(1);
		title.setText(item instanceof SuitDetail ? ((SuitDetail) item).title : null);
		title.setVisibility(item instanceof SuitDetail ? View.VISIBLE : View.GONE);
		bindImage((ImageView) cell.getChildAt(0), position, !lazyLoad);
		return cell;
	}
}
