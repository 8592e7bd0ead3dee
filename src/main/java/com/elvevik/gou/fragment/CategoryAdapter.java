package com.elvevik.gou.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.CateSecondNewActivity;
import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.CategoryItem;

import java.util.ArrayList;

/**
 * Grid cells of the first-level categories (picture and name); a tap opens the category's
 * second level.
 */
class CategoryAdapter extends ListAdapter implements AdapterView.OnItemClickListener {
	private final CategoryFragment fragment;

	CategoryAdapter(CategoryFragment fragment, Context context, ArrayList items) {
		super(context, items);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			int size = (int) (72 * context.getResources().getDisplayMetrics().density);
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.addView(new ImageView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			TextView name = new TextView(context);
			name.setGravity(android.view.Gravity.CENTER);
			cell.addView(name);
		}
		CategoryItem item = (CategoryItem) items.get(position);
		ImageLoader.load("constants", item.imageUrl, cell.getChildAt(0));
		((TextView) cell.getChildAt(1)).setText(item.name);
		return cell;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryItem item = (CategoryItem) items.get(position);
		Intent intent = new Intent(context, CateSecondNewActivity.class);
		intent.putExtra("parentid", item.id);
		intent.putExtra("category_name", item.name);
		fragment.startActivity(intent);
	}
}
