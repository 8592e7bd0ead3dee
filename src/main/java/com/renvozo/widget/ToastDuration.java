package com.renvozo.widget;

import android.widget.Toast;

/**
 * Toast 显示时长，传给 ToastHelper.show(String, int)。
 */
public class ToastDuration {
	/** 出错提示显示得长一些 */
	public static final int ERROR = Toast.LENGTH_LONG;
}
