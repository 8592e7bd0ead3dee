package com.elvevik.gou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a product photo wall: picture, title and price. With image loading disabled, a cell
 * bound outside the last range given to loadRange keeps its placeholder until loadRange covers it.
 */
public class PhotoWallAdapter extends ListAdapter<Product> {
	private boolean imageLoadingEnabled = true;

	public PhotoWallAdapter(Context context, List<Product> items) {
		super(context, items == null ? new ArrayList<Product>() : new ArrayList<Product>(items));
	}

	public void setImageLoadingEnabled(boolean enabled) {
		imageLoadingEnabled = enabled;
	}

	/** Loads the pictures of the items from first to last (item indices). */
	public void loadRange(int first, int last) {
		loadImages(first, last);
	}

	@Override
	protected String imageUrl(Product item) {
		return item.imageUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = wallCell(convertView);
		if (convertView == null) {
			TextView title = (TextView) cell.getChildAt(1);
			title.setMaxLines(2);
			title.setTextColor(Color.DKGRAY);
			TextView price = new TextView(context);
			price.setTextColor(Color.RED);
			cell.addView(price);
		}
		Product product = items.get(position);
		((TextView) cell.getChildAt(1)).setText(product.title);
		((TextView) cell.getChildAt(2)).setText(product.getPriceText());
		bindImage((ImageView) cell.getChildAt(0), position, imageLoadingEnabled);
		return cell;
	}
}
