package com.renvozo.facefactory.utils.share;

import java.util.ArrayList;

/**
 * Filters the friend names by the typed keyword and hands the rows to the FriendHandler.
 */
class ScheduleTask extends java.util.TimerTask {
	final AtFriendsActivity activity;

	ScheduleTask(AtFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<String> rows = new ArrayList<String>();
		if (activity.friendNames != null) {
			for (String name : activity.friendNames) {
				if (activity.keyword == null || name.contains(activity.keyword))
					rows.add(name);
			}
		}
		activity.displayItems = rows.isEmpty() ? activity.defaultItems : rows.toArray(new String[rows.size()]);
		activity.handler.sendEmptyMessage(1);
	}
}
