/*
 * Adapts the activity's conversation reply list to list rows, reading the list from
 * activity.conversation on each call so the rows follow whatever the conversation currently holds.
 * Each new row is inflated once, and its date and content views are cached in a ReplyViewHolder
 * stored as the row's tag; recycled rows reuse that holder. Developer replies align left with one
 * background, and all other replies align right with another.
 */
package com.elvevik.gou.umeng.fb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevik.gou.umeng.fb.res.DrawableIds;
import com.elvevik.gou.umeng.fb.res.LayoutIds;
import com.elvevik.gou.umeng.fb.res.ViewIds;
import com.elvevik.gou.umeng.fb.model.DevReply;
import com.elvevik.gou.umeng.fb.model.Reply;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class ReplyAdapter extends BaseAdapter {
    final ConversationActivity activity;
    Context context = null;
    LayoutInflater inflater = null;

    public ReplyAdapter(ConversationActivity conversationActivity, Context context) {
        super();
        this.activity = conversationActivity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null reply list counts as zero rows. getItem and getView skip this check and rely on
        // the list asking only for positions below getCount.
        List replies = activity.conversation.getReplyList();
        if (replies == null)
            return 0;
        return replies.size();
    }

    public Object getItem(int position) {
        return activity.conversation.getReplyList().get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it does not stay stable when replies are inserted.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        if (convertView == null) {
            int i = LayoutIds.replyItem(this.context);
            // Inflating with a null parent drops the root layout params from the XML.
            View row = this.inflater.inflate(i, null);
            holder = new ReplyViewHolder(this);
            TextView localTextView1 = (TextView) row.findViewById(ViewIds.replyDate(this.context));
            holder.dateView = localTextView1;
            TextView localTextView2 = (TextView) row.findViewById(ViewIds.replyContent(this.context));
            holder.contentView = localTextView2;
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        Reply reply = activity.conversation
                .getReplyList().get(position);
        // Fresh wrap-content params are built on each bind because a recycled row may still carry
        // the opposite alignment rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        TextView textView;
        if ((reply instanceof DevReply)) {
            // Rule 9 is RelativeLayout.ALIGN_PARENT_LEFT; rule 11 below is ALIGN_PARENT_RIGHT.
            params.addRule(9);
            holder.contentView.setLayoutParams(params);
            textView = holder.contentView;
            int k = DrawableIds.devReplyBackground(this.context);
            textView.setBackgroundResource(k);
        } else {
            params.addRule(11);
            holder.contentView.setLayoutParams(params);
            textView = holder.contentView;
            int j = DrawableIds.userReplyBackground(this.context);
            textView.setBackgroundResource(j);
        }
        TextView dt = holder.dateView;
        // The reply time is shown in the locale's default date-time format.
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
        Date time = reply.getDatetime();
        String date = dateFormat.format(time);
        dt.setText(date);
        holder.contentView.setText(reply
                .getContent());
        return convertView;
    }
}
