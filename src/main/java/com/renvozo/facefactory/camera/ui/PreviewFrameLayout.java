/*
 * Keeps its content area at a fixed width-to-height ratio by shrinking whichever dimension is too
 * large for the space offered, and requests layout when the ratio changes. The listener hears the
 * new ratio before it is stored.
 */
package com.renvozo.facefactory.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.util.log.Logger;

public class PreviewFrameLayout extends RelativeLayout {
    /**
     * Width over height of the area inside the padding; it starts at 4:3, inverted when the
     * requested orientation is 1.
     */
    private double aspectRatio;
    private AspectRatioListener sizeChangedListener;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAspectRatio(1.3333333333333333d);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.debug("PreviewFrameLayout", "previewframelayout ----onLayout~~");
        super.onLayout(changed, l, t, r, b);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int previewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int previewHeight = MeasureSpec.getSize(heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        // Padding is removed before fitting and added back afterwards, so only the inner area
        // follows the ratio.
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();
        int ui_w = previewWidth - widthPadding;
        int ui_h = previewHeight - heightPadding;
        // When the space is taller than width / ratio, the height is cut; otherwise the width is
        // cut. Adding 0.5 rounds to the nearest pixel. Example: 1080x1920 at ratio 0.75 gives 1920
        // > 1440, so the height becomes 1080 / 0.75 = 1440.
        if (ui_h > ((double) ui_w) / this.aspectRatio) {
            ui_h = (int) ((((double) ui_w) / this.aspectRatio) + 0.5d);
        } else {
            ui_w = (int) ((((double) ui_h) * this.aspectRatio) + 0.5d);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(ui_w + widthPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ui_h + heightPadding, MeasureSpec.EXACTLY));
    }

    /**
     * Rejects ratios of zero or below. When the hosting activity's requested orientation is 1 the
     * ratio is inverted, so 1.333 becomes 0.75. Only a real change notifies the listener and
     * requests layout. The context must be an Activity, or the cast throws.
     */
    public void setAspectRatio(double ratio) {
        if (ratio <= 0.0d) {
            throw new IllegalArgumentException();
        }
        if (((Activity) getContext()).getRequestedOrientation() == 1) {
            ratio = 1.0d / ratio;
        }
        if (this.aspectRatio != ratio) {
            Logger.debug("PreviewFrameLayout", "setAspectRatio ratio = " + ratio);
            if (this.sizeChangedListener != null) {
                this.sizeChangedListener.onAspectRatioChanged(ratio);
            }
            this.aspectRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Passing null removes the listener.
     */
    public void setOnSizeChangedListener(AspectRatioListener sizeChangedListener) {
        if (this.sizeChangedListener != sizeChangedListener) {
            this.sizeChangedListener = sizeChangedListener;
        }
    }
}
