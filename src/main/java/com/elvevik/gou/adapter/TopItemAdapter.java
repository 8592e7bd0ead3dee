package com.elvevik.gou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.TopItem;

import java.util.ArrayList;

/**
 * Ranking rows: place, picture, title and price. A tap opens the product and those ranked below
 * it; the detail pages answer to the list's handler.
 */
public class TopItemAdapter extends ListAdapter<TopItem> {
	private final Handler handler;

	public TopItemAdapter(Context context, ArrayList<TopItem> items, Handler handler) {
		super(context, items);
		this.handler = handler;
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
		row.setOnClickListener(productOpener(position, handler));
		return row;
	}
}
