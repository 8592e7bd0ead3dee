package com.renvozo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度：底圆、圆环、按百分比画的进度弧和中间的百分数。
 */
public class MtRoundnessProgress extends View {

	private int progressColor = 0xFFDEA839;
	private int ringColor = 0xFFFFE220;
	private int fillColor = 0xFFFEFBEA;
	private int textColor = 0xFFAD7707;
	/** 0..100 */
	private int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public MtRoundnessProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 进度弧、圆环、底圆、文字的颜色 */
	public void setColors(int progressColor, int ringColor, int fillColor, int textColor) {
		this.progressColor = progressColor;
		this.ringColor = ringColor;
		this.fillColor = fillColor;
		this.textColor = textColor;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = size / 2f - stroke / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(ringColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(progressColor);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(size / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
