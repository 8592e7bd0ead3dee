package com.elvevik.gou.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * One row of text per comment of a product.
 */
class CommentAdapter extends BaseAdapter {
	private final Context context;
	private final List comments;

	CommentAdapter(Context context, List comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// a comment arrives as its JSON text {nick, content, date, rate}
		Object comment = comments.get(position);
		try {
			JSONObject json = new JSONObject(String.valueOf(comment));
			comment = json.optString("nick") + "：" + json.optString("content");
		} catch (Exception e) {
		}
		((TextView) convertView).setText(String.valueOf(comment));
		return convertView;
	}
}
