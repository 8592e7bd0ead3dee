/*
 * A GridView whose overrides all just call the superclass, so it lays out, measures and resizes
 * exactly as a plain GridView.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GifGridView extends GridView {

	private static final String TAG = GifGridView.class.getSimpleName();
	/**
	 * Only the inflation constructor exists, so the view needs an AttributeSet and is built from
	 * layout XML.
	 */
	public GifGridView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
