package com.elvevik.gou.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.BrandDetailActivity;
import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.Brand;

import java.util.List;

/**
 * Brand rows: logo, name and goods count; a tap opens the brand's page.
 */
class BrandListAdapter extends ListAdapter {
	final Fragment fragment;

	BrandListAdapter(Fragment fragment, List brands) {
		super(fragment.getActivity(), brands);
		this.fragment = fragment;
	}

	/** The second line of a row. */
	String describe(Brand brand) {
		return brand.goodsCount + "件商品";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (56 * fragment.getResources().getDisplayMetrics().density);
			row = new LinearLayout(fragment.getActivity());
			row.setPadding(size / 8, size / 8, size / 8, size / 8);
			row.addView(new ImageView(fragment.getActivity()), new LinearLayout.LayoutParams(size, size));
			LinearLayout text = new LinearLayout(fragment.getActivity());
			text.setOrientation(LinearLayout.VERTICAL);
			text.setPadding(size / 4, 0, 0, 0);
			text.addView(new TextView(fragment.getActivity()));
			text.addView(new TextView(fragment.getActivity()));
			row.addView(text);
		}
		final Brand brand = (Brand) items.get(position);
		ImageLoader.load("constants", brand.logoUrl, row.getChildAt(0));
		LinearLayout text = (LinearLayout) row.getChildAt(1);
		((TextView) text.getChildAt(0)).setText(brand.name);
		((TextView) text.getChildAt(1)).setText(describe(brand));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fragment.getActivity(), BrandDetailActivity.class);
				intent.putExtra("brand", brand);
				fragment.startActivity(intent);
			}
		});
		return row;
	}
}
