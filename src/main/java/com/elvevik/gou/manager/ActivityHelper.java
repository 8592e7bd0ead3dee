package com.elvevik.gou.manager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/** Lets a destroyed screen's pictures go: drops the background callbacks of its views, a few levels deep. */
public class ActivityHelper {
	public static void clear(Activity activity, int depth) {
		clear(activity.getWindow().getDecorView(), depth);
	}

	private static void clear(View view, int depth) {
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (depth > 0 && view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clear(group.getChildAt(i), depth - 1);
			}
		}
	}
}
