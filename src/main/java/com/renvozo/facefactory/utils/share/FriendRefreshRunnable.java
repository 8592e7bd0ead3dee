package com.renvozo.facefactory.utils.share;

/**
 * Loads the friend list off the main thread, then refreshes the shown list.
 */
class FriendRefreshRunnable implements Runnable {
	final AtFriendsActivity activity;

	FriendRefreshRunnable(AtFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loading = true;
		activity.friendNames = activity.friendLoader.load(activity.friendData);
		activity.loading = false;
		activity.scheduleRefresh();
	}
}
