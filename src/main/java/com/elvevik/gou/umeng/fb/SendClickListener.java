package com.elvevik.gou.umeng.fb;

import android.view.View;

/** Sends the typed reply (nothing when empty) and syncs. */
class SendClickListener implements View.OnClickListener {
	private final ConversationActivity activity;

	SendClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.replyEditText.getEditableText().toString().trim();
		if (content.length() > 0) {
			activity.replyEditText.getEditableText().clear();
			activity.conversation.addUserReply(content);
			activity.replyAdapter.notifyDataSetChanged();
			activity.syncConversation();
		}
	}
}
