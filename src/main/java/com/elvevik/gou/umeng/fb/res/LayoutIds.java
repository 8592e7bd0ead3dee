package com.elvevik.gou.umeng.fb.res;

import android.content.Context;

/** R.layout values of the feedback SDK screens, looked up by name at run time (gou_umeng_fb_*). */
public class LayoutIds {
	public static int replyItem(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_reply_item", "layout", context.getPackageName());
	}

	public static int listHeader(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_list_header", "layout", context.getPackageName());
	}

	public static int conversationActivity(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_conversation_activity", "layout", context.getPackageName());
	}

	public static int contactActivity(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_contact_activity", "layout", context.getPackageName());
	}
}
