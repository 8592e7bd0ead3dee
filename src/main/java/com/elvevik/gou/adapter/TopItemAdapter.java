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
import com.elvevik.gou.request.TopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking rows: place, picture, title and price. A tap opens the product and those ranked below
 * it; the detail pages answer to the list's handler.
 */
public class TopItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<TopItem> items;
	private final Handler handler;

	public TopItemAdapter(Context context, ArrayList<TopItem> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	public void addItems(List<TopItem> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<TopItem> getItems() {
		return items;
	}

	public void release() {
		items.clear();
		notifyDataSetInvalidated();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setPadding(size / 8, size / 8, size / 8, size / 8);
			TextView place = new TextView(context);
			place.setTextColor(Color.RED);
			place.setMinWidth(size / 3);
			row.addView(place);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			LinearLayout text = new LinearLayout(context);
			text.setOrientation(LinearLayout.VERTICAL);
			text.setPadding(size / 8, 0, 0, 0);
			text.addView(new TextView(context));
			TextView price = new TextView(context);
			price.setTextColor(Color.RED);
			text.addView(price);
			row.addView(text);
		}
		TopItem item = items.get(position);
		((TextView) row.getChildAt(0)).setText(String.valueOf(position + 1));
		ImageLoader.load("picwall", item.imageUrl, row.getChildAt(1));
		LinearLayout text = (LinearLayout) row.getChildAt(2);
		((TextView) text.getChildAt(0)).setText(item.title);
		((TextView) text.getChildAt(1)).setText(item.getPriceText());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Product> products = new ArrayList<Product>(items.subList(position, items.size()));
				Intent intent = new Intent(context, BabyDetailActivity.class);
				intent.putExtra("products", products);
				intent.putExtra("lastPosition", position);
				intent.putExtra("handler", new Messenger(handler));
				context.startActivity(intent);
			}
		});
		return row;
	}
}
