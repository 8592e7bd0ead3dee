/*
 * Turns a horizontal swipe over its children into back or forward gestures for a listener.
 * dispatchTouchEvent records where each touch went down, and onInterceptTouchEvent compares later
 * events with that point. When the listener allows the direction and the move is mostly horizontal
 * and past a third of the paging touch slop, the view takes over the touch and starts a gesture.
 * From then on, events reach onTouchEvent, which feeds the gesture detector.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class BackGestureView extends RelativeLayout {

	private Point mLastPosition = new Point();
	private OnGestureActionListener mGestureActionListener;
	private BackGestureListener mGestureListener = new BackGestureListener(this);
	private GestureDetector mGestureDetector;
	private static final float RATE = 0.25f;
	private int viewPagerTouchSlop;

	public BackGestureView(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		viewPagerTouchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration);
		mGestureDetector = new GestureDetector(context, mGestureListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Recorded before children see the event, so intercept deltas are measured from the
		// initial touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastPosition.y = (int) event.getY();
			mLastPosition.x = (int) event.getX();
		}

		return super.dispatchTouchEvent(event);
	}

	public void onGestureBack() {
		if (mGestureActionListener != null) {
			mGestureActionListener.onGestureBack();
		}
	}

	public void onGestureForward() {
		if (mGestureActionListener != null) {
			mGestureActionListener.onGestureForward();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Starts as true, so crossing either threshold intercepts the stream.
		boolean rst = true;
		if (mGestureActionListener != null
				&& (mGestureActionListener.canBack(ev) || mGestureActionListener.canForward(ev))) {
			float motionX = (ev.getX() - mLastPosition.x);
			float motionY = (ev.getY() - mLastPosition.y);

			// Back needs a rightward move. With a slop of 24 the threshold is 24 / 3 = 8 px
			// (integer division), so dx 10 with dy 4 qualifies. Forward is checked only when back
			// does not match and accepts either direction.
			if (motionX > Math.abs(motionY)
					&& motionX > viewPagerTouchSlop / 3 && mGestureActionListener.canBack(ev)) {
				// A copy of the event, recast as ACTION_DOWN, starts the detector's gesture at the
				// current point; recycle returns the copy to the pool.
				MotionEvent fakeEvent = MotionEvent.obtain(ev);
				fakeEvent.setAction(MotionEvent.ACTION_DOWN);
				onTouchEvent(fakeEvent);
				fakeEvent.recycle();
			} else if (Math.abs(motionX) > Math.abs(motionY)
					&& Math.abs(motionX) > viewPagerTouchSlop / 3 && mGestureActionListener.canForward(ev)) {
				MotionEvent fakeEvent = MotionEvent.obtain(ev);
				fakeEvent.setAction(MotionEvent.ACTION_DOWN);
				onTouchEvent(fakeEvent);
				fakeEvent.recycle();
			} else {
				rst = super.onInterceptTouchEvent(ev);
			}
		} else {
			rst = super.onInterceptTouchEvent(ev);
		}
		return rst;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event, so once intercepted, the rest of the gesture stays here.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	public void setGestureBackListener(OnGestureActionListener listener) {
		mGestureActionListener = listener;
	}

	/** 手势动作监听 */
	public interface OnGestureActionListener {

		/** 回退 */
		boolean canBack(MotionEvent event);

		/** 前进 */
		boolean canForward(MotionEvent event);

		void onGestureBack();

		void onGestureForward();

	}
}
