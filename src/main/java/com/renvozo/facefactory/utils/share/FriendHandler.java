package com.renvozo.facefactory.utils.share;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.renvozo.facefactory.R;

/**
 * Message 1 shows the current displayItems in the friend list.
 */
class FriendHandler extends Handler {
	final AtFriendsActivity activity;

	FriendHandler(AtFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.friendListView != null) {
			activity.friendAdapter = new ArrayAdapter<String>(activity, R.layout.af_display_item, activity.displayItems);
			activity.friendListView.setAdapter(activity.friendAdapter);
		}
	}
}
