package com.elvevik.gou.umeng.fb.res;

import android.content.Context;

/** R.id values of the feedback SDK screens, looked up by name at run time (gou_umeng_fb_*). */
public class ViewIds {
	public static int replyDate(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_reply_date", "id", context.getPackageName());
	}

	public static int replyContent(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_reply_content", "id", context.getPackageName());
	}

	public static int conversationList(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_conversation_list", "id", context.getPackageName());
	}

	public static int contactEntry(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_contact_entry", "id", context.getPackageName());
	}

	public static int backButton(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_back_button", "id", context.getPackageName());
	}

	public static int sendButton(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_send_button", "id", context.getPackageName());
	}

	public static int submitButton(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_submit_button", "id", context.getPackageName());
	}

	public static int contactInput(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_contact_input", "id", context.getPackageName());
	}

	public static int lastUpdateText(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_last_update_text", "id", context.getPackageName());
	}
}
