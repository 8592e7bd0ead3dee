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

/**
 * Shows the replies of activity.conversation. The list is read on every call rather than copied.
 */
class ReplyAdapter extends BaseAdapter {
    final ConversationActivity activity;
    Context context = null;
    LayoutInflater inflater = null;

    public ReplyAdapter(ConversationActivity paramContext, Context context) {
        super();
        this.activity = paramContext;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        List localList = activity.conversation.getReplyList();
        // A null reply list counts as empty, so the list view then never asks for items.
        if (localList == null)
            return 0;
        return localList.size();
    }

    public Object getItem(int paramInt) {
        return activity.conversation.getReplyList().get(paramInt);
    }

    public long getItemId(int paramInt) {
        // The position doubles as the id, so ids follow list order rather than the reply.
        return paramInt;
    }

    public View getView(int paramInt, View convertView, ViewGroup parent) {
        ReplyViewHolder localReplyViewHolder;
        // Reuse a recycled row and its holder from the tag. Otherwise inflate and tag a new one.
        if (convertView == null) {
            int i = LayoutIds.replyItem(this.context);
            // Inflated without a parent, so the row root's XML layout params are not applied.
            View localView = this.inflater.inflate(i, null);
            localReplyViewHolder = new ReplyViewHolder(this);
            TextView localTextView1 = (TextView) localView.findViewById(ViewIds.replyDate(this.context));
            localReplyViewHolder.dateView = localTextView1;
            TextView localTextView2 = (TextView) localView.findViewById(ViewIds.replyContent(this.context));
            localReplyViewHolder.contentView = localTextView2;
            convertView = localView;
            convertView.setTag(localReplyViewHolder);
        } else {
            localReplyViewHolder = (ReplyViewHolder) convertView.getTag();
        }
        Reply localReply = (Reply) activity.conversation
                .getReplyList().get(paramInt);
        // Fresh params are created for each row, so a recycled row keeps no alignment rule from
        // the other side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        TextView textView;
        if ((localReply instanceof DevReply)) {
            // 9 is ALIGN_PARENT_LEFT, so developer replies sit on the left.
            params.addRule(9);
            localReplyViewHolder.contentView.setLayoutParams(params);
            textView = localReplyViewHolder.contentView;
            int k = DrawableIds.devReplyBackground(this.context);
            textView.setBackgroundResource(k);
        } else {
            // 11 is ALIGN_PARENT_RIGHT, so user replies sit on the right.
            params.addRule(11);
            localReplyViewHolder.contentView.setLayoutParams(params);
            textView = localReplyViewHolder.contentView;
            int j = DrawableIds.userReplyBackground(this.context);
            textView.setBackgroundResource(j);
        }
        TextView dt = localReplyViewHolder.dateView;
        // Uses the default locale's date-time style, matching the contact screen's label.
        DateFormat localSimpleDateFormat = SimpleDateFormat.getDateTimeInstance();
        Date time = localReply.getDatetime();
        String date = localSimpleDateFormat.format(time);
        dt.setText(date);
        localReplyViewHolder.contentView.setText(localReply
                .getContent());
        return convertView;
    }
}
