/*
 * ViewGroup that inflates one layout holding a GifView and a ProgressBar and stretches it over its
 * whole area. onMeasure turns each child's layout params into measure specs against the parent's
 * size, and onLayout places every child at the origin with the group's full width and height.
 */
package com.renvozo.facefactory.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvozo.facefactory.R;

public class GifProgressView extends ViewGroup {

	private ImageView gifView;

	private ProgressBar progressBar;
	private boolean gifShowing = false;

	public GifProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so addView gives it default WRAP_CONTENT params and onMeasure
		// measures it AT_MOST the parent size.
		View layout = inflater.inflate(R.layout.gif_image_view, null);
		// The view with this id must be a GifView, or the cast throws ClassCastException.
		gifView = (GifView) layout.findViewById(R.id.faceMaterialView);
		gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		progressBar = (ProgressBar) layout.findViewById(R.id.faceMaterialProgress);
		addView(layout);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// Sizes are relative to this view: for l=10 and r=310 the child gets width 300.
			view.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			LayoutParams params = view.getLayoutParams();
			int width = params.width;
			int height = params.height;
			// Positive sizes are exact, FILL_PARENT takes the parent size exactly and WRAP_CONTENT
			// is capped by it; anything else, such as 0, becomes spec 0, which is UNSPECIFIED with
			// size 0.
			if (width > 0) {
				width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			} else if (width == LayoutParams.FILL_PARENT) {
				width = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
			} else if (width == LayoutParams.WRAP_CONTENT) {
				width = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST);
			} else {
				width = 0;
			}

			if (height > 0) {
				height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			} else if (height == LayoutParams.FILL_PARENT) {
				height = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY);
			} else if (height == LayoutParams.WRAP_CONTENT) {
				height = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
			} else {
				height = 0;
			}

			view.measure(width, height);
		}

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	public void setImageBitmap(final Bitmap bitmap) {
		// Static images clear gifShowing.
		gifShowing = false;
		gifView.setImageBitmap(bitmap);
	}

	public void setImageResource(final int resId) {
		gifShowing = false;
		gifView.setImageResource(resId);
	}
}
