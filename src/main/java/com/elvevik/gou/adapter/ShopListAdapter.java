package com.elvevik.gou.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.listener.LoginListener;
import com.elvevik.gou.provider.ShopContract;
import com.elvevik.gou.request.ShopItem;
import com.elvevik.gou.util.ShopInfo;
import com.elvevik.gou.util.ShopStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop rows of a group: logo, name (and, in show model 1, the description) and a favourite
 * toggle. A favourite that needs a signed-in user asks the listener for a login (code 201).
 */
public class ShopListAdapter extends BaseAdapter {
	private final Context context;
	private final List<ShopItem> items;
	private final int showModel;
	private final LoginListener listener;
	private final List<ImageView> logos = new ArrayList<ImageView>();

	public ShopListAdapter(Context context, ArrayList<ShopItem> items, int showModel, LoginListener listener) {
		this.context = context;
		this.items = items == null ? new ArrayList<ShopItem>() : items;
		this.showModel = showModel;
		this.listener = listener;
	}

	/** Redraws the rows, so favourite marks follow the shop table. */
	public void refresh() {
		notifyDataSetChanged();
	}

	/** The logo views of the rows from first to last, each tagged with its URL. */
	public List<ImageView> getVisibleItems(int first, int last) {
		List<ImageView> visible = new ArrayList<ImageView>();
		for (ImageView logo : logos) {
			int position = (Integer) logo.getTag(logo.getId());
			if (position >= first && position <= last) {
				visible.add(logo);
			}
		}
		return visible;
	}

	private boolean isFavorite(ShopItem item) {
		Cursor cursor = context.getContentResolver().query(ShopContract.CONTENT_URI, new String[] { "app_name" },
				"app_name=?", new String[] { String.valueOf(item.subAppName) }, null);
		boolean favorite = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return favorite;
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
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (56 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setPadding(size / 8, size / 8, size / 8, size / 8);
			ImageView logo = new ImageView(context);
			logo.setId(com.elvevik.gou.bind.ViewIds.shop_logo);
			row.addView(logo, new LinearLayout.LayoutParams(size, size));
			LinearLayout text = new LinearLayout(context);
			text.setOrientation(LinearLayout.VERTICAL);
			text.setPadding(size / 4, 0, 0, 0);
			text.addView(new TextView(context));
			text.addView(new TextView(context));
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView favorite = new TextView(context);
			favorite.setPadding(size / 4, size / 4, size / 4, size / 4);
			row.addView(favorite);
			logos.add(logo);
		}
		final ShopItem item = items.get(position);
		ImageView logo = (ImageView) row.getChildAt(0);
		logo.setTag(item.shopLogoUrl);
		logo.setTag(logo.getId(), position);
		ImageLoader.load("constants", item.shopLogoUrl, logo);
		LinearLayout text = (LinearLayout) row.getChildAt(1);
		((TextView) text.getChildAt(0)).setText(item.shopName);
		((TextView) text.getChildAt(1)).setText(item.description);
		text.getChildAt(1).setVisibility(showModel == 1 ? View.VISIBLE : View.GONE);
		final boolean favorite = isFavorite(item);
		TextView favoriteButton = (TextView) row.getChildAt(2);
		favoriteButton.setText(favorite ? "已收藏" : "收藏");
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favorite) {
					ShopStore.removeFavorite(item.subAppName);
				} else {
					ShopInfo shop = new ShopInfo();
					shop.domainName = item.subAppName;
					shop.name = item.shopName;
					shop.logo = item.shopLogoUrl;
					shop.description = item.description;
					if (!ShopStore.addFavorite(context, shop, null, 201) && listener != null) {
						listener.onLoginRequired(201);
					}
				}
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
