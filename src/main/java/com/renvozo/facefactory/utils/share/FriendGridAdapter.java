package com.renvozo.facefactory.utils.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The friends kept by FriendLoader for the signed-in user, one name a cell.
 */
class FriendGridAdapter extends BaseAdapter {
	final SinaOrQzoneShareActivity activity;
	private final FriendData friends = new FriendData();

	FriendGridAdapter(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
		new FriendLoader(activity, UserUtils.getUserId(activity)).loadCached(friends);
	}

	@Override
	public int getCount() {
		return friends.names.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setText("@" + friends.names.get(position));
		return view;
	}
}
