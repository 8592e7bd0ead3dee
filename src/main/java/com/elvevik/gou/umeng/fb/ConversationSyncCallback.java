package com.elvevik.gou.umeng.fb;

import java.util.List;

import com.elvevik.gou.umeng.fb.model.Conversation;

/** After a sync: shows the new replies and hides the pull-to-refresh header again. */
class ConversationSyncCallback implements Conversation.SyncListener {
	private final ConversationActivity activity;

	ConversationSyncCallback(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveDevReply(List list) {
		activity.replyAdapter.notifyDataSetChanged();
		activity.headerView.setPadding(activity.headerView.getPaddingLeft(), -activity.headerHeight,
				activity.headerView.getPaddingRight(), activity.headerView.getPaddingBottom());
		activity.headerView.setVisibility(android.view.View.GONE);
	}

	@Override
	public void onSendUserReply(List list) {
		activity.replyAdapter.notifyDataSetChanged();
	}
}
