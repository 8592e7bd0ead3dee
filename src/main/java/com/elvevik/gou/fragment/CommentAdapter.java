package com.elvevik.gou.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevik.gou.adapter.ListAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * One row of text per comment of a product.
 */
class CommentAdapter extends ListAdapter {

	CommentAdapter(Context context, List comments) {
		super(context, comments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// a comment arrives as its JSON text {nick, content, date, rate}
		Object comment = items.get(position);
		try {
			JSONObject json = new JSONObject(String.valueOf(comment));
			comment = json.optString("nick") + "：" + json.optString("content");
		} catch (Exception e) {
		}
		((TextView) convertView).setText(String.valueOf(comment));
		return convertView;
	}
}
