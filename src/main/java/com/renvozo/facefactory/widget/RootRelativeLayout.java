/*
 * A RelativeLayout that, once switched on, intercepts every touch event, so its children receive
 * none until the flag is cleared.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RootRelativeLayout extends RelativeLayout {
	private boolean interceptTouchEvents = false;
	public RootRelativeLayout(Context context) {
		super(context);
	}
	public RootRelativeLayout(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes over the gesture; a child already receiving it gets ACTION_CANCEL.
		if(interceptTouchEvents) return true;
		return super.onInterceptTouchEvent(ev);
	}
	public void setIsInterceptTouchEvent(boolean isIntercept){
		interceptTouchEvents = isIntercept;
	}

}
