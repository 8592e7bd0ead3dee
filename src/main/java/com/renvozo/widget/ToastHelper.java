package com.renvozo.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.util.app.BaseApplication;

/**
 * 用应用的 Context 弹出 Toast，可在任意线程调用。
 */
public class ToastHelper {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void show(final String msg, final int duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
			}
		});
	}
}
