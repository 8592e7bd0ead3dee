/*
 * Positions its first child, an arrow, centred inside one of segmentCount equal-width slices of
 * the view, using the slice chosen by initialPosition. onSizeChanged captures the view size and
 * the arrow's measured width. Every onLayout pass then snaps the arrow to initialPosition and
 * tells the listener that animation may begin. getArrowOffset gives the same left edge for any
 * position, for callers that animate the arrow between slices.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvozo.facefactory.R;

public class ArrowIndicatorViewGroup extends RelativeLayout {
	/**
	 * 控件宽度,控件高度
	 */
	private int viewWidth, viewHeight;
	/**
	 * 箭头宽度
	 */
	private int childWidth;
	
	private int segmentCount = 2;   //分成几个段,默认是两个
	
	private int initialPosition = 0; //初始的位置，默认都是第一个位置
	private CanDoAnimationListener canDoAnimationListener;
	
	/**
	 * 每个段所占的宽度
	 */
	private float segmentWidth;
	
	private TranslateAnimation slideAnimation;
	
	public ArrowIndicatorViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowIndicatorViewGroup);
		// Attributes are read by index 0 and 1 of the styleable, with defaults of two segments and
		// position 0.
		segmentCount = a.getInt(0, 2);
		initialPosition = a.getInt(1, 0);
		a.recycle();
	}
	
	
	/**
	 * 获取Offset，为了动画
	 */
	public float getArrowOffset(int position){
		// The slice's left edge plus half the slack centres the arrow. For example, a 300 px view
		// with 2 segments gives slices of 150 px; a 50 px arrow at position 1 sits at 150 + (150 −
		// 50) / 2 = 200, spanning 200–250.
		return segmentWidth * position + (segmentWidth - childWidth) / 2;
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (slideAnimation != null) {
			slideAnimation.cancel();
		}
	}


	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This runs after super.onLayout on every layout pass, so the arrow is forced back to
		// initialPosition and the listener fires again each time.
		setLayoutPosition(initialPosition);
		if (canDoAnimationListener != null) {
			canDoAnimationListener.onCanDoAnimation();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		View view = getChildAt(0);
		// Precondition: the arrow must be child 0 and already measured; its width feeds every
		// later offset.
		childWidth = view.getMeasuredWidth();
		// Float division keeps the slices exact, for example 301 px / 2 = 150.5 rather than 150.
		segmentWidth = (float)viewWidth / segmentCount;
	}
	
	
	public void setCanDoAnimationListener(
			CanDoAnimationListener canDoAnimationListener) {
		this.canDoAnimationListener = canDoAnimationListener;
	}


	public void setLayoutPosition(int newPageIndex){
		float offset = getArrowOffset(newPageIndex);
		View view = getChildAt(0);
		// Only the horizontal position moves; the arrow is stretched to the full view height.
		view.layout((int)offset, 0, (int)(offset + childWidth), viewHeight);
	}
	
}
