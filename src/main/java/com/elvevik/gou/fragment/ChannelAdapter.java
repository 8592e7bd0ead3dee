package com.elvevik.gou.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.ChannelItem;
import com.elvevik.gou.util.ChannelUtil;
import com.elvevik.gou.view.ConverItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels in two forms. List form (AddChannelFragment): one grid cell per channel; a tap
 * subscribes it to the home list or unsubscribes it. Cursor form (CoverFragment, rows of the
 * channel table): rows of three ConverItemView cells, the last cell being the "add" cell (type -1).
 */
class ChannelAdapter extends CursorAdapter {
	private static final int COLUMNS = 3;
	private AddChannelFragment addFragment;
	private List<ChannelItem> items;
	private CoverFragment coverFragment;

	ChannelAdapter(AddChannelFragment fragment, List<ChannelItem> items) {
		super(fragment.getActivity(), null, false);
		this.addFragment = fragment;
		this.items = items == null ? new ArrayList<ChannelItem>() : items;
	}

	ChannelAdapter(CoverFragment fragment, Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.coverFragment = fragment;
	}

	public List<ChannelItem> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		// Channels plus the add cell, three to a row.
		return getCursor() == null ? 0 : (getCursor().getCount() + 1 + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items != null ? getChannelCell(position, convertView) : getCoverRow(position, convertView);
	}

	private View getChannelCell(int position, View convertView) {
		Context context = addFragment.getActivity();
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.addView(new ImageView(context), new LinearLayout.LayoutParams(addFragment.columnWidth,
					addFragment.columnWidth));
			cell.addView(new TextView(context));
		}
		final ChannelItem item = items.get(position);
		ImageLoader.load("constants", item.imgUrl, cell.getChildAt(0));
		((TextView) cell.getChildAt(1)).setText(item.subscribed == 1 ? item.name + " ✓" : item.name);
		cell.setBackgroundColor(item.subscribed == 1 ? Color.LTGRAY : Color.TRANSPARENT);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSubscription(item);
			}
		});
		return cell;
	}

	private void toggleSubscription(ChannelItem item) {
		Context context = addFragment.getActivity();
		if (item.subscribed == 1) {
			ChannelUtil.remove(context, item);
		} else {
			ContentValues values = new ContentValues();
			values.put("id", item.id);
			values.put("name", item.name);
			values.put("imgurl", item.imgUrl);
			values.put("opentype", item.type);
			values.put("editable", item.editable);
			context.getContentResolver().insert(ChannelContract.CONTENT_URI, values);
		}
		addFragment.markSubscribed();
	}

	private View getCoverRow(int position, View convertView) {
		Context context = coverFragment.getActivity();
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int i = 0; i < COLUMNS; i++) {
				ConverItemView cell = new ConverItemView(context);
				cell.setLoadImgListener(coverFragment);
				cell.setonConverItemLongClickListener(coverFragment);
				row.addView(cell, new LinearLayout.LayoutParams(coverFragment.itemWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		Cursor cursor = getCursor();
		for (int i = 0; i < COLUMNS; i++) {
			ConverItemView cell = (ConverItemView) row.getChildAt(i);
			int index = position * COLUMNS + i;
			if (index < cursor.getCount() && cursor.moveToPosition(index)) {
				ChannelItem item = new ChannelItem();
				item.id = cursor.getString(cursor.getColumnIndex("id"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.imgUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
				item.type = cursor.getInt(cursor.getColumnIndex("opentype"));
				item.editable = cursor.getInt(cursor.getColumnIndex("editable"));
				cell.updateConverData(item);
				cell.setVisibility(View.VISIBLE);
			} else if (index == cursor.getCount()) {
				ChannelItem add = new ChannelItem();
				add.type = -1;
				cell.updateConverData(add);
				cell.setVisibility(View.VISIBLE);
			} else {
				cell.setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}
}
