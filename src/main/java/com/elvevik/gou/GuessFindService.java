/*
 * Shows a short-lived overlay at the bottom of the screen for a GuessBabyInfo passed in the start
 * intent, and removes it when started with actionType 1. A new overlay is skipped when one is
 * already up, when AppUtils.canShowOverlay refuses, when the data extra is absent, or within 60
 * seconds of the last one shown. Once shown, the overlay's inner view runs an enter animation and
 * two delayed messages are posted to OverlayHandler. removeOverlay cancels the pending hide and
 * detaches the view.
 */
package com.elvevik.gou;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.GuessBabyInfo;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.DensityUtil;
import com.elvevik.gou.util.PrefUtil;
import com.elvevik.gou.view.GuessBabyView;

public class GuessFindService extends Service {
	
	private static final Logger logger = LoggerFactory.getLogger();
	private static final int MSG_HIDE = 100;
	private static final int MSG_SLIDE_DOWN = 101;
	/**
	 * Non-null while an overlay is attached to the WindowManager; it is the guard against adding a
	 * second overlay.
	 */
	View overlayView;
	
	Handler handler = new OverlayHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service is only started, never bound.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}
		
		int actionType = intent.getIntExtra("actionType", 0);
		logger.info("receive guess find action：" + actionType);
		if (actionType == 1) { // 收起浮层
			removeOverlay();
			return;
		}
		
		if (!AppUtils.canShowOverlay(this)) {
			return;
		}
		
		if (overlayView != null) {
			return;
		}
		
		GuessBabyInfo shareData = (GuessBabyInfo) intent.getSerializableExtra("data");
		if (shareData == null) {
			return;
		}
		
		if (!shouldShowPopup()) {
			return;
		}
		
		// 展示浮层
		WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ALERT draws above other apps, and FLAG_NOT_FOCUSABLE keeps key input going
		// to the window underneath. The overlay spans the full width and is 50dp tall, converted
		// to pixels.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = android.view.Gravity.BOTTOM;
		params.x = 0;
		params.y = 0;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = DensityUtil.dpToPx(this, 50.0F);
		params.format = PixelFormat.RGBA_8888;
		overlayView = new GuessBabyView(this, shareData);
		mWindowManager.addView(overlayView, params);
		overlayView.findViewById(ViewIds.cp).startAnimation(AnimationUtils.loadAnimation(this, AnimRes.e));
		// MSG_HIDE is delivered after 5000 ms and MSG_SLIDE_DOWN after 50 ms; removeOverlay drops
		// any MSG_HIDE still pending.
		handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
		handler.sendEmptyMessageDelayed(MSG_SLIDE_DOWN, 50);
		// The time is stamped only after the overlay is added, so a skipped popup does not restart
		// the 60-second window.
		PrefUtil.putLong("lastPopTime", System.currentTimeMillis());
	}

	private boolean shouldShowPopup() {
		// Example: if the last overlay was shown at t, a request at t+59s gives 59000 > 60000,
		// which is false; at t+61s it is true. With no stored time, the default of 0 makes it
		// true.
		long lastPopTime = PrefUtil.getLong("lastPopTime", 0L);
		// 60秒内只显示一次宝贝
		return System.currentTimeMillis() - lastPopTime > 60 * 1000;
	}

	final void playExitAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, AnimRes.f);
		anim.setAnimationListener(new OverlayAnimationListener(this));
		// The null check stops the exit animation from running on an overlay that has already been
		// removed.
		if (overlayView != null) {
			overlayView.findViewById(ViewIds.cp).startAnimation(anim);
		}
	}
	
	final void removeOverlay() {
		handler.removeMessages(MSG_HIDE);
		if (overlayView != null) {
			WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.removeView(overlayView);
			overlayView = null;
		}
	}
}
