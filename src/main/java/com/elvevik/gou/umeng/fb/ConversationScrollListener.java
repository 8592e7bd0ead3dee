package com.elvevik.gou.umeng.fb;

import android.widget.AbsListView;

/** Keeps the list's scroll state for the pull-to-refresh header. */
class ConversationScrollListener implements AbsListView.OnScrollListener {
	private final ConversationActivity activity;

	ConversationScrollListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
