package com.elvevik.gou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Row of dots under the carousel, one per page, the current page's dot filled.
 */
class PageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final AdvertiseViewPager pager;
	private final PagerAdapter adapter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int current;

	PageIndicator(AdvertiseViewPager pager, Context context, PagerAdapter adapter) {
		super(context);
		this.pager = pager;
		this.adapter = adapter;
		radius = 3 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = adapter == null ? 0 : adapter.getCount();
		setMeasuredDimension((int) (count * radius * 4), (int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(radius * 2 + i * radius * 4, radius * 2, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/** A page dragged by hand restarts the wait before the next automatic turn. */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			pager.stopAutoPaly();
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			pager.startAutoPlay();
		}
	}
}
