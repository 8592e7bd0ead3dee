package com.elvevik.gou.feedback;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvevik.gou.umeng.fb.model.Conversation;
import com.elvevik.gou.umeng.fb.model.DevReply;
import com.elvevik.gou.umeng.fb.model.Reply;

import java.text.DateFormat;

/** The feedback thread: date and text of each reply, the developer's on the left, the user's on the right. */
class ConversationAdapter extends BaseAdapter {
	private final Activity activity;
	private final Conversation conversation;

	ConversationAdapter(Activity activity, Conversation conversation) {
		this.activity = activity;
		this.conversation = conversation;
	}

	@Override
	public int getCount() {
		return conversation.getReplyList().size();
	}

	@Override
	public Object getItem(int position) {
		return conversation.getReplyList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
		Reply reply = (Reply) getItem(position);
		view.setText(DateFormat.getDateTimeInstance().format(reply.getDatetime()) + "\n" + reply.getContent());
		view.setGravity(reply instanceof DevReply ? Gravity.LEFT : Gravity.RIGHT);
		view.setPadding(20, 10, 20, 10);
		return view;
	}
}
