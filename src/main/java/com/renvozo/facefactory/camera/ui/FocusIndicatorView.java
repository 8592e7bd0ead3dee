/*
 * The focus ring view. Each state swaps its background for a drawable looked up by name, and
 * hiding removes the background. animScale tells FocusRelativelayout how much larger than the ring
 * to make the container.
 */
package com.renvozo.facefactory.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.facefactory.camera.capture.ResourceUtil;

public class FocusIndicatorView extends View implements FocusIndicator {
	/**
	 * A factor of 2 makes the container twice the ring's measured width and height.
	 */
	private int animScale = 2;

	public FocusIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void setDrawable(int resid) {
        setBackgroundDrawable(getResources().getDrawable(resid));
    }

	@Override
	public void showFocusing() {
		setDrawable(ResourceUtil.getDrawableId("camera_focus_normal"));
	}

	@Override
	public void showFocusSuccess() {
		setDrawable(ResourceUtil.getDrawableId("camera_focus_success"));
	}

	@Override
	public void showFocusFail() {
		setDrawable(ResourceUtil.getDrawableId("camera_focus_success"));
    }

	@Override
	public void hideIndicator() {
		setBackgroundDrawable(null);
	}

	public int getAnimScale() {
		return animScale;
	}
}
