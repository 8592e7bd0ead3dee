/*
 * A container for the focus ring that measures itself at animScale times the ring's measured size
 * and centers the ring inside, leaving room for the ring to grow during its animation. It expects
 * the ring as its first child after inflation.
 */
package com.renvozo.facefactory.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FocusRelativelayout extends ViewGroup {
	private FocusIndicatorView indicator;
	
	public FocusRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		indicator=(FocusIndicatorView) getChildAt(0);
	}
	
	@Override
	protected void onLayout(boolean changed, int absL, int absT, int absR, int absB) {
		int w=indicator.getMeasuredWidth();
		int h=indicator.getMeasuredHeight();
		// Example: a 432x432 container around a 216 ring places the ring at offset 108 on each
		// axis.
		int l=(absR-absL-w)/2;
		int t=(absB-absT-h)/2;
		indicator.layout(l, t, w+l, h+t);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(indicator, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(indicator.getMeasuredWidth()*indicator.getAnimScale(), indicator.getMeasuredHeight()*indicator.getAnimScale());
	}

}
