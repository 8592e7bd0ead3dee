package com.elvevik.gou.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.Product;

import java.util.List;

/**
 * Grid cells of a suit group's products: picture and price.
 */
class ItemListAdapter extends ListAdapter {

	ItemListAdapter(SuiteItemListFragment fragment, List items) {
		super(fragment.getActivity(), items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = pictureCell(convertView);
		Product product = (Product) items.get(position);
		ImageLoader.load("babysnap", product.imageUrl, cell.getChildAt(0));
		((TextView) cell.getChildAt(1)).setText(product.getPriceText());
		return cell;
	}
}
