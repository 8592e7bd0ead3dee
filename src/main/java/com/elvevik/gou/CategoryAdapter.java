package com.elvevik.gou;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.request.CategoryItem;

import java.util.List;

/** Second-level categories; a tap searches the category's products (CategoryBabyTabPager). */
class CategoryAdapter extends ListAdapter {

	CategoryAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		final CategoryItem item = (CategoryItem) items.get(position);
		view.setText(item.name);
		view.setPadding(24, 24, 24, 24);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CategoryBabyTabPager.class);
				intent.putExtra("categoryId", item.id);
				intent.putExtra("category_name", item.name);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
