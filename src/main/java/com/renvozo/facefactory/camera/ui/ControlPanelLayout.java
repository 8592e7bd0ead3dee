/*
 * Sizes the panel below the camera preview on every measure pass. Its width is the full screen
 * width, and its height is what remains after a preview of that width at the current aspect ratio,
 * raised to at least the large shutter image's intrinsic height. Depending on whether that floor
 * applied, it switches the shutter button, the second child, between small and large backgrounds
 * and reports the height and state to the listener. A change in the aspect ratio requests layout,
 * which reruns this calculation.
 */
package com.renvozo.facefactory.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.camera.capture.ResourceUtil;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.log.Logger;

public class ControlPanelLayout extends RelativeLayout {
    private MeasureSizeListener marginListener;
    /**
     * 0 when the free height was at or below the shutter image height and was raised to it, 1 when
     * it was larger.
     */
    private int measureState;
    private int mMaxHeight;
    private int mMaxWidth;
    /**
     * Height over width and never below 1, because the setter inverts smaller ratios.
     */
    private double surfaceAspectRatio;

    public ControlPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.measureState = 0;
        // Assigning the field first means the setter call sees no change, so no layout is
        // requested during construction.
        this.surfaceAspectRatio = 1.3333333333333333d;
        setSurfaceAspectRatio(this.surfaceAspectRatio);
    }

    private void setShutterBackground(ImageButton shutterButton, int state) {
        int id = 0;
        if (state == 0) {
            id = ResourceUtil.getDrawableId("bg_camera_take_picture_small_btn");
        } else {
            id = ResourceUtil.getDrawableId("bg_camera_take_picture_large_btn");
        }
        shutterButton.setBackgroundDrawable(FaceFactoryApplication.getInstance().getResources().getDrawable(id));
    }

    public void getMeasureSize() {
        this.mMaxWidth = DeviceUtils.getScreenWidth();
        // Example: on a 1080x1920 screen at ratio 1.333, the height is 1920 - 1080 * 1.333 = 480
        // px.
        this.mMaxHeight = ((int) (((double) DeviceUtils.getScreenHeight()) - (((double) this.mMaxWidth) * this.surfaceAspectRatio))) ;
        int minimumHeight = getResources().getDrawable(ResourceUtil.getDrawableId
                ("btn_camera_take_picture_large_a")).getIntrinsicHeight();

        Logger.debug("ControlPanelLayout", "minimumHeight:" + minimumHeight);

        // The state is taken from the unclamped height; the repeated test below then applies the
        // clamp and picks the shutter background.
        if (this.mMaxHeight <= minimumHeight) {
            this.measureState = 0;
        } else {
            this.measureState = 1;
        }
        Logger.debug("ControlPanelLayout", "getMeasureSize mMeasureHeight = " + this.mMaxHeight + " mMeasureWidth = " + this.mMaxWidth + " mSurfaceAspectRatio = " + this.surfaceAspectRatio + " screen:" + DeviceUtils.getScreenHeight());
        if (this.mMaxHeight <= minimumHeight) {
            this.mMaxHeight = minimumHeight;
            // The second child must be an ImageButton, or the cast throws.
            setShutterBackground((ImageButton) getChildAt(1), 0);
        } else {
            setShutterBackground((ImageButton) getChildAt(1), 1);
        }
        if (this.marginListener != null) {
            this.marginListener.onMeasureSizeChanged(this.mMaxHeight, this.measureState);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.debug("ControlPanelLayout", " changed:" + changed + " l:" + l + " r:" + r + "width:" + (r - l) + " t:" + t
                + " b:" + b + "heig:" + (b - t));
    }

    /**
     * Ignores the parent's specs and measures the children against the computed width and height
     * as exact sizes.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getMeasureSize();

        Logger.debug("ControlPanelLayout", "ControlPanelLayout~~~onMeasure");
        super.onMeasure(MeasureSpec.makeMeasureSpec(this.mMaxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                (this.mMaxHeight, MeasureSpec.EXACTLY));
    }

    public void setRejeustMarginListener(MeasureSizeListener listener) {
        if (this.marginListener != listener) {
            this.marginListener = listener;
        }
    }

    /**
     * Rejects zero or negative ratios and inverts ratios below 1, so 0.75 and 1.333 are treated
     * the same. Layout is requested only when the stored value actually changes.
     */
    public void setSurfaceAspectRatio(double surfaceAspectRatio) {
        if (surfaceAspectRatio <= 0.0d) {
            throw new IllegalArgumentException();
        }
        if (surfaceAspectRatio < 1.0d) {
            surfaceAspectRatio = 1.0d / surfaceAspectRatio;
        }
        Logger.debug("ControlPanelLayout", "changed setSurfaceAspectRatio~~~~true layout ratio = " + surfaceAspectRatio + " mSurfaceAspectRatio = " + this.surfaceAspectRatio);
        if (this.surfaceAspectRatio != surfaceAspectRatio) {
            this.surfaceAspectRatio = surfaceAspectRatio;
            requestLayout();
        }
    }
}
