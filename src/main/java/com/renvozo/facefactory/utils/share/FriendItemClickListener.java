package com.renvozo.facefactory.utils.share;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped friend is returned as "name" (result code 0); the empty row does nothing.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final AtFriendsActivity activity;

	FriendItemClickListener(AtFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = activity.displayItems[position];
		if (TextUtils.isEmpty(name))
			return;
		activity.selectedName = name;
		if (!activity.friendData.names.contains(name))
			activity.friendData.names.add(name);
		activity.setResult(0, new Intent().putExtra("name", name));
		activity.finish();
	}
}
