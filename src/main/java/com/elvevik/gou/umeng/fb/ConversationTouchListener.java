package com.elvevik.gou.umeng.fb;

import android.view.MotionEvent;
import android.view.View;

/** Pull to refresh: pulling the top of the list down reveals the header; released fully shown, it syncs. */
class ConversationTouchListener implements View.OnTouchListener {
	private final ConversationActivity activity;
	private float downY;

	ConversationTouchListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View header = activity.headerView;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.listView.getFirstVisiblePosition() == 0) {
				int top = (int) ((event.getY() - downY) / 2) - activity.headerHeight;
				header.setVisibility(View.VISIBLE);
				header.setPadding(header.getPaddingLeft(), Math.max(top, -activity.headerHeight), header.getPaddingRight(),
						header.getPaddingBottom());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (header.getVisibility() == View.VISIBLE && header.getPaddingTop() >= activity.savedPaddingTop) {
				header.setPadding(header.getPaddingLeft(), activity.savedPaddingTop, header.getPaddingRight(), header.getPaddingBottom());
				activity.syncConversation();
			} else {
				header.setPadding(header.getPaddingLeft(), -activity.headerHeight, header.getPaddingRight(), header.getPaddingBottom());
				header.setVisibility(View.GONE);
			}
			break;
		}
		return false;
	}
}
