/*
 * Common base for camera screens: onCreate keeps the screen on, creates a SoundPlayer and
 * registers CloseActivityReceiver for the close action, and onDestroy releases the player and
 * unregisters the receiver. Sending that action finishes each registered instance whose
 * finishOnClose is true.
 */
package com.renvozo.facefactory.camera;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.camera.capture.SoundPlayer;
import com.renvozo.util.app.DeviceUtils;

public abstract class BaseActivity extends AppBaseFragmentActivity {
	static final String MTCAMERA_CLOSE_ACTIVITY_ACTION = "MT_CAMERA_CLOSE_ACTIVITY_ACTION";
	@SuppressWarnings("unused")
	private final static String TAG = AppBaseFragmentActivity.class
			.getSimpleName();
	protected SoundPlayer cameraHelper = null;
	private Toast toast = null;
	private boolean receiverRegistered = false;
	/**
	 * Read and reset by CloseActivityReceiver: when false, one close broadcast is ignored and the
	 * flag returns to true.
	 */
	boolean finishOnClose = true;

	private BroadcastReceiver closeReceiver = new CloseActivityReceiver(this);

	protected void setFinishOnClose(boolean finish) {
		finishOnClose = finish;
	}

	@Override
	public boolean requiresStorage() {
		return true;
	}

	public void dismissToast() {
		if (toast != null)

			toast.cancel();
	}

	/**
	 * receiverRegistered is true after an unregister, so a second call does nothing until
	 * registerCloseReceiver clears it again.
	 */
	public void unregisterCloseReceiver() {
		if (!receiverRegistered) {
			receiverRegistered = true;
			unregisterReceiver(closeReceiver);
		}
	}

	public void registerCloseReceiver() {
		receiverRegistered = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BaseActivity.MTCAMERA_CLOSE_ACTIVITY_ACTION);

		registerReceiver(closeReceiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		cameraHelper = new SoundPlayer();
		DeviceUtils.initScreenInfo(this);

		registerCloseReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cameraHelper.release();
		unregisterCloseReceiver();
	}

	@Override
	protected void onPause() {
		// Any toast still showing is cancelled before the activity pauses.
		dismissToast();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
