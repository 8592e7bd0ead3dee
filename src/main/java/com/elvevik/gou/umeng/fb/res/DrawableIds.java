package com.elvevik.gou.umeng.fb.res;

import android.content.Context;

/** R.drawable values of the feedback SDK screens, looked up by name at run time (gou_umeng_fb_*). */
public class DrawableIds {
	public static int devReplyBackground(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_dev_reply_background", "drawable", context.getPackageName());
	}

	public static int userReplyBackground(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_user_reply_background", "drawable", context.getPackageName());
	}
}
