/*
 * An ImageView that always measures itself at a 3:4 width-to-height ratio from the width it is
 * offered. It remembers the width of the last valid bitmap set on it, so getImgBmpScale can report
 * bitmap pixels per view pixel.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;

public class AspectImageView extends ImageView{

	private int imageWidth = 0;
	private int viewWidth = 0;
	
	public AspectImageView(Context context) {
		super(context);
	}

	public AspectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 通过父布局计算的宽/控件自身计算的宽
	 * 
	 * @return bmp最原始的宽/矩阵中图片自己设置的宽
	 */
	public float getImgBmpScale() {
		float scale = 0;
		// Returns 0 until the first measure; for example, a 1080 px bitmap in a 360 px view gives
		// 3.0.
		if (viewWidth != 0) {
			Logger.debug("AspectImageView", "getImgBmpScale:"
					+ (float) imageWidth / viewWidth);
			scale = (float) imageWidth / viewWidth;

		}
		return scale;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored entirely; only the offered width matters.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a width of 300 gives a height of 400.
		int height = (int) (viewWidth / 0.75f);
		setMeasuredDimension(viewWidth, height);
	}

	@Override
	public void setImageBitmap(Bitmap bmp) {
		super.setImageBitmap(bmp);
		// An invalid bitmap leaves the previous imageWidth in place.
		if (BitmapUtils.isBitmapValid(bmp)) {
			imageWidth = bmp.getWidth();
		}
	}
}
