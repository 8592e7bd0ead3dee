/*
 * Draws a stepped price chart for a PriceCurve over a 90-day window ending at the curve's end
 * time, with three labelled horizontal axis lines and four date labels beneath. init must run
 * first, because it stores the curve and creates the Paint, Path and circle radius that onMeasure
 * and onDraw read. onMeasure sizes the price-label column and the text rows into fields and makes
 * the chart height a third of the chart width. onDraw reads those fields, maps curve points to
 * pixels with getCurvePoints, joins them as a staircase path and marks both ends with small hollow
 * circles.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elvevik.gou.bind.ColorId;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.PriceCurve;
import com.elvevik.gou.model.PricePoint;
import com.elvevik.gou.util.DensityUtil;

import java.util.ArrayList;

public class PriceCurveView extends View {
	private Logger logger = LoggerFactory.getLogger("PriceCurveView");
	private static final boolean SHOULDE_DRAW_POINT = true;
	private PriceCurve mPriceCurve = null;
	private Paint mPaint;
	private Path mPath;
	/**
	 * Width of the price-label column left of the chart (highest-price text width plus left
	 * padding), set in onMeasure and used by onDraw to narrow and shift the chart.
	 */
	private float textWidth;
	/**
	 * Height kept below the chart for the date labels, which is bottom padding plus one text line,
	 * set in onMeasure.
	 */
	private float textTotalHeight;
	/**
	 * Height of one text line (font bottom minus top), set in onMeasure.
	 */
	private float textHeight;
	/**
	 * Circle radius and edge margin in pixels; it stays 0 until init sets it to 2dp, so clamping
	 * and circle offsets do nothing before then.
	 */
	private int RADIUS = 0;

	public PriceCurveView(Context context) {
		super(context);
	}

	public PriceCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceCurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 在指定center坐标画text
	 * 
	 * @param canvas
	 * @param x
	 *            居中的x坐标
	 * @param y
	 *            居中的y坐标
	 * @param text
	 *            待说明的文字
	 */
	private PointF drawCenterText(Canvas canvas, float x, float y, String text) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float strokeWidth = mPaint.getStrokeWidth();
		// Alignment is left as CENTER afterwards, replacing the RIGHT set in init; the stroke
		// width is zeroed only for the text and then restored.
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(0);
		// The baseline works out to y - (top + bottom) / 2, which centres the glyph box on y; for
		// example, top -30 and bottom 8 put the baseline 11 px below y.
		float baseY = y * 2 - ((y * 2 - (fm.bottom - fm.top)) / 2 + fm.bottom);
		canvas.drawText(text, x, baseY, mPaint);
		mPaint.setStrokeWidth(strokeWidth);
		return new PointF(x, baseY);
	}

	/**
	 * 绘制折线图终点
	 */
	private void drawEndPoint(Canvas canvas, int chartWidth, float radius, PointF[] arrayOfPoint, int pointsNum, PointF mEndPoint) {
		// The centre is pushed past the last point along the direction from the second-to-last
		// point, so the circle sits beyond the line's end; this needs at least two points.
		PointF mRealEndPoint = getCirclePointY2(radius, arrayOfPoint[pointsNum - 2].y, mEndPoint.y, arrayOfPoint[pointsNum - 2].x, mEndPoint.x, chartWidth);
		float strokeWidth = mPaint.getStrokeWidth();
		// Circles use half the line's stroke width, which is restored right after so the path
		// keeps the full width.
		mPaint.setStrokeWidth(strokeWidth / 2);
		canvas.drawCircle(mRealEndPoint.x, mRealEndPoint.y, radius, mPaint);
		mPaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * 绘制折线与直线部分
	 */
	private void drawLine(PointF[] arrayOfPoint, int pointsNum) {
		// Each step runs level at the earlier point's price to the next point's x, then vertically
		// to its price, so a price holds until it changes. The path must already sit at point 0
		// (moveTo in onDraw), and there must be at least two points.
		mPath.lineTo(arrayOfPoint[1].x, arrayOfPoint[0].y);
		mPath.lineTo(arrayOfPoint[1].x, arrayOfPoint[1].y);
		for (int i = 1; i < pointsNum - 1; i++) {
			mPath.lineTo(arrayOfPoint[i + 1].x, arrayOfPoint[i].y);
			mPath.lineTo(arrayOfPoint[i + 1].x, arrayOfPoint[i + 1].y);
		}
	}

	/**
	 * 绘制当点数只有1时
	 */
	private void drawSinglePoint(Canvas canvas, float radius, PointF startPoint) {
		float strokeWidth = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(strokeWidth / 2);
		// With no neighbour, the canvas origin is the reference, so the circle is offset away from
		// (0, 0); a point at y 0 just moves left by RADIUS.
		PointF mRealStartPoint = getCirclePointY(radius, startPoint.y, 0, startPoint.x, 0);
		canvas.drawCircle(mRealStartPoint.x, mRealStartPoint.y, radius, mPaint);
		mPaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * 绘制折线图起始点
	 */
	private void drawStartPoint(Canvas canvas, float radius, PointF[] arrayOfPoint, PointF startPoint) {
		float strokeWidth = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(strokeWidth / 2);
		// The offset points away from the second point, so the circle sits behind the start of the
		// line.
		PointF mRealStartPoint = getCirclePointY(radius, startPoint.y, arrayOfPoint[1].y, startPoint.x, arrayOfPoint[1].x);
		canvas.drawCircle(mRealStartPoint.x, mRealStartPoint.y, radius, mPaint);
		mPaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * 计算半径为RADIUS的圆的圆心坐标
	 */
	private PointF getCirclePointY(float radius, float srcY, float destY, float srcX, float destX) {
		PointF p = new PointF();
		// Equal y values mean a level segment, so the centre moves left by RADIUS without the
		// square root.
		if (destY == srcY) {
			p.x = srcX - RADIUS;
			p.y = srcY;
			return p;
		}
		// Otherwise the centre steps RADIUS back along the unit vector from dest to src. For
		// example, src (10,10), dest (13,14) and RADIUS 2 give distance 5 and centre (8.8, 8.4).
		double dc = Math.sqrt(Math.pow((destY - srcY), 2) + Math.pow((destX - srcX), 2));
		double x = srcX - (RADIUS * (destX - srcX) / dc);
		double y = srcY - (RADIUS * (destY - srcY) / dc);
		p.x = (float) x;
		p.y = (float) y;
		return p;
	}

	/**
	 * 计算半径为RADIUS的圆的圆心坐标
	 */
	private PointF getCirclePointY2(float radius, float srcY, float destY, float srcX, float destX, int chartWidth) {
		PointF p = new PointF();
		// This mirrors getCirclePointY: a level segment shifts the centre right by RADIUS.
		if (destY == srcY) {
			p.x = destX + RADIUS;
			p.y = destY;
			return p;
		}
		double dc = Math.sqrt(Math.pow((destY - srcY), 2) + Math.pow((destX - srcX), 2));
		// The centre steps RADIUS forward past dest along src-to-dest. For example, src (10,10),
		// dest (13,14) and RADIUS 2 give (14.2, 15.6).
		double x = destX + (RADIUS * (destX - srcX) / dc);
		double y = destY + (RADIUS * (destY - srcY) / dc);
		p.x = (float) x;
		p.y = (float) y;
		return p;
	}

	/**
	 * get all the points of the line chart
	 */
	private PointF[] getCurvePoints(PriceCurve priceCurve, int chartWidth, int chartHeight) {
		int pointSize = priceCurve.points.size();
		// Minimum horizontal gap between kept middle points. (chartWidth - 4 * RADIUS) / 90 is
		// integer division, which is then divided by the stroke width that onDraw sets before
		// calling here. For example, width 900, RADIUS 4 and stroke 4 give 884 / 90 = 9, then 2.25
		// px.
		float minWapWidth = (chartWidth - (RADIUS * 4)) / 90 / mPaint.getStrokeWidth();
		// 排除掉重叠和绘制范围外的点
		ArrayList<PointF> filterList = new ArrayList<PointF>(pointSize);

		long toMs = priceCurve.endTime;
		// 90 days in milliseconds
		long fromMs = toMs - 7776000000L;
		float[] priceRange = priceCurve.getPriceRange();
		PointF priorPoint = null;
		for (int i = 0; i < pointSize; i++) {
			PricePoint anyPoint = priceCurve.points.get(i);

			// Time maps linearly onto the chart width; for example, width 900 and a point 45 days
			// before endTime give x 450.
			float x = chartWidth * (anyPoint.time - fromMs) / (toMs - fromMs);
			// priceRange[2] maps to the top (0) and priceRange[0] to the bottom (chartHeight); y
			// is then kept at least 2 * RADIUS from both edges.
			float y = chartHeight * (priceRange[2] - anyPoint.price) / (priceRange[2] - priceRange[0]);

			if (y < RADIUS * 2) {
				y = RADIUS * 2;
			}
			if (y > chartHeight - RADIUS * 2) {
				y = chartHeight - RADIUS * 2;
			}

			// The first point is always kept and clamped into [2R, width - 2R], and the last is
			// always kept and clamped only on the right. A middle point is dropped when it lies
			// less than minWapWidth right of the last kept point or in the band just left of the
			// right margin, so the result has at least one point whenever the curve has any.
			if (i == 0) {
				if (x < RADIUS * 2) {
					x = RADIUS * 2;
				}
				if (x > chartWidth - RADIUS * 2) {
					x = chartWidth - RADIUS * 2;
				}
			} else if (i == pointSize - 1) {
				if (x > chartWidth - RADIUS * 2) {
					x = chartWidth - RADIUS * 2;
				}
			} else if (x - priorPoint.x < minWapWidth || x > chartWidth - RADIUS * 2 - minWapWidth) {
				continue;
			}
			priorPoint = new PointF(x, y);
			filterList.add(priorPoint);
		}

		return filterList.toArray(new PointF[filterList.size()]);
	}

	/**
	 * init this view with the price curve and the text size.
	 */
	public void init(PriceCurve priceCurve, int unit, float textSize) {
		this.setDrawingCacheEnabled(true);
		mPriceCurve = priceCurve;
		// RADIUS is 2dp in pixels and is read by getCurvePoints and the circle helpers.
		RADIUS = DensityUtil.dp2px(this.getContext(), 2);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// The text size is converted from the caller's unit (such as sp) to pixels with the
		// current display metrics.
		mPaint.setTextSize(TypedValue.applyDimension(unit, textSize, this.getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.RIGHT);
		mPath = new Path();
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until init has supplied a curve with at least one point.
		if (mPriceCurve != null && mPriceCurve.points.size() > 0) {
			canvas.save();
			// The chart area leaves out the price column and padding horizontally, and leaves out
			// padding, the date rows and one text line vertically.
			int chartWidth = (int) (getMeasuredWidth() - textWidth - getPaddingRight() - getPaddingLeft());
			int chartHeight = (int) (getMeasuredHeight() - (getPaddingTop() + getPaddingBottom() + textTotalHeight + textHeight));
			// The origin moves to the chart's top-left, lowered by half a text line so the top
			// price label, centred on y 0, fits.
			canvas.translate(getPaddingLeft() + textWidth, getPaddingTop() + textHeight / 2);
			int mTextColor = this.getResources().getColor(ColorId.text_color);
			mPaint.setColor(mTextColor);
			mPaint.setStrokeWidth(DensityUtil.dp2px(this.getContext(), 2));
			mPaint.setStyle(Paint.Style.STROKE);
			Drawable axis = this.getResources().getDrawable(DrawableIds.axis_line);
			float posY = 0;
			float textVoff;
			// Price labels centre midway between the view's left edge and the chart, since the
			// origin sits paddingLeft + textWidth in from that edge.
			float textPriceLeft = 0 - (textWidth + getPaddingLeft()) / 2;
			float lineWidth = chartWidth;
			// Three axis lines at y 0, chartHeight / 2 and chartHeight carry labels
			// getPriceValues()[2], [1] and [0], each centred on its line.
			axis.setBounds(0, (int) posY, (int) (0 + lineWidth), (int) (posY + axis.getIntrinsicHeight()));
			axis.draw(canvas);

			textVoff = axis.getIntrinsicHeight() / 2 + posY;
			drawCenterText(canvas, textPriceLeft, textVoff, "" + mPriceCurve.getPriceValues()[2]);

			posY = chartHeight / 2;
			textVoff = axis.getIntrinsicHeight() / 2 + posY;
			axis.setBounds(0, (int) posY, (int) (0 + lineWidth), (int) (posY + axis.getIntrinsicHeight()));
			axis.draw(canvas);
			drawCenterText(canvas, textPriceLeft, textVoff, "" + mPriceCurve.getPriceValues()[1]);

			posY = chartHeight;
			textVoff = axis.getIntrinsicHeight() / 2 + posY;
			axis.setBounds(0, (int) posY, (int) (0 + lineWidth), (int) (posY + axis.getIntrinsicHeight()));
			axis.draw(canvas);
			drawCenterText(canvas, textPriceLeft, textVoff, "" + mPriceCurve.getPriceValues()[0]);

			posY = getPaddingTop() + chartHeight + textHeight - axis.getIntrinsicHeight();
			textVoff = posY;

			// The first date label is centred at half its own width so it starts at x 0, and the
			// last so it ends at chartWidth; the middle two sit at the thirds.
			drawCenterText(canvas, mPaint.measureText(mPriceCurve.getDateLabels()[0]) / 2, textVoff, mPriceCurve.getDateLabels()[0]);
			drawCenterText(canvas, chartWidth / 3, textVoff, mPriceCurve.getDateLabels()[1]);
			drawCenterText(canvas, chartWidth * 2 / 3, textVoff, mPriceCurve.getDateLabels()[2]);
			drawCenterText(canvas, chartWidth - mPaint.measureText(mPriceCurve.getDateLabels()[3]) / 2, textVoff, mPriceCurve.getDateLabels()[3]);

			float radius = RADIUS;

			// draw price curve
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.STROKE);
			mPath.reset();
			// The curve moves down half an axis line (integer division) so its y values line up
			// with the centres of the axis lines.
			canvas.translate(0, axis.getIntrinsicHeight() / 2);

			// start path point,draw line,end point

			PointF[] arrayOfPoint = getCurvePoints(mPriceCurve, chartWidth, chartHeight);
			int pointsNum = arrayOfPoint.length;

			PointF mStartPoint = arrayOfPoint[0];
			// getCurvePoints returns at least one point here, so index 0 exists. A single point
			// gets only a circle, since the path and the end circle need a neighbour.
			if (pointsNum == 1) {
				drawSinglePoint(canvas, radius, mStartPoint);
			} else {
				PointF mEndPoint = arrayOfPoint[pointsNum - 1];
				mPath.moveTo(mStartPoint.x, mStartPoint.y);

				// 第一个点特殊处理
				drawStartPoint(canvas, radius, arrayOfPoint, mStartPoint);

				// 绘制折线
				drawLine(arrayOfPoint, pointsNum);
				// 最后一个点特殊处理
				drawEndPoint(canvas, chartWidth, radius, arrayOfPoint, pointsNum, mEndPoint);
				canvas.drawPath(mPath, mPaint);

			}
			// Undoes both translations made in this pass.
			canvas.restore();
		}
	}

	/**
	 * gave this view`s measured;
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		if (!isInEditMode()) {
			// The price column is sized from the highest-price text plus left padding. This reads
			// mPaint and mPriceCurve, so init must run before measuring, except in edit mode where
			// this step is skipped.
			textWidth = (int) (mPaint.measureText(mPriceCurve.highestPrice + "") + getPaddingLeft());
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			textHeight = fm.bottom - fm.top;
		}

		float dateTextHeight = 0;
		dateTextHeight += getPaddingBottom();
		textTotalHeight = dateTextHeight + textHeight;
		// The chart height is a third of the chart width; for example, width 600, side paddings 10
		// and textWidth 60 give 173.3.
		float graphHeight = ((width - getPaddingLeft() - textWidth - getPaddingRight()) / 3);
		// Adds paddings, one text line and the date rows. For example, top and bottom padding 10
		// and text height 30 give textTotalHeight 40, extra 90 and height (int)(173.3 + 90) = 263.
		float extraHeight = getPaddingTop() + getPaddingBottom() + textHeight + textTotalHeight;
		int height = (int) (graphHeight + extraHeight);
		logger.debug("onMeasure(width:" + width + ",height:" + height + ")");
		setMeasuredDimension(width, height);
	}
}
