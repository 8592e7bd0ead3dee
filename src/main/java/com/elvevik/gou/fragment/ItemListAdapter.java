package com.elvevik.gou.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.Product;

import java.util.List;

/**
 * Grid cells of a suit group's products: picture and price.
 */
class ItemListAdapter extends BaseAdapter {
	private final SuiteItemListFragment fragment;
	private final List items;

	ItemListAdapter(SuiteItemListFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(fragment.getActivity());
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView image = new ImageView(fragment.getActivity());
			image.setAdjustViewBounds(true);
			cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cell.addView(new TextView(fragment.getActivity()));
		}
		Product product = (Product) items.get(position);
		ImageLoader.load("babysnap", product.imageUrl, cell.getChildAt(0));
		((TextView) cell.getChildAt(1)).setText(product.getPriceText());
		return cell;
	}
}
