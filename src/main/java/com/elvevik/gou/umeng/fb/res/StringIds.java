package com.elvevik.gou.umeng.fb.res;

import android.content.Context;

/** R.string values of the feedback SDK screens, looked up by name at run time (gou_umeng_fb_*). */
public class StringIds {
	public static int lastUpdateLabel(Context context) {
		return context.getResources().getIdentifier("gou_umeng_fb_last_update_label", "string", context.getPackageName());
	}
}
