/*
 * Shows a bitmap through a Matrix and lets the user drag it with one finger and pinch to scale and
 * rotate with two. dispatchTouchEvent drives the gestures, and each step goes through setMatrix,
 * which updates matrix and keeps imageRect as the bitmap's on-screen bounds. When fingers lift,
 * restrictBounds computes a corrective move and scale; startAnimation applies it to matrix at once
 * while onDraw animates from the earlier pose, with touch locked until it ends. onSizeChanged
 * records the view size and calls resetToFit, and the bounds limits and the rect and mask getters
 * all depend on that size.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;

public class TouchImageView extends ImageView {
    private static final String TAG = TouchImageView.class.getSimpleName();

    /**
     * Gesture states kept in touchMode: DRAG from the first finger down, ZOOM after a second
     * pointer goes down, NONE once a finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int touchMode = NONE;
    private Bitmap bitmap = null;
    private Paint backgroundPaint = null;

    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    /**
     * Current bitmap-to-view transform; gestures and animations append to it with post operations,
     * so each step acts in view coordinates.
     */
    private Matrix matrix = new Matrix();
    /**
     * Created by setBitmap and replaceBitmap; holds the previous finger position so translateBy
     * moves by the difference.
     */
    private Point lastTouchPoint = null;

    /**
     * Change in scale per millisecond for the running animation; 1.0f is left in place when the
     * target scale is 1, and onDraw then skips scaling. Example: scale 1.5 over 300 ms gives 0.5 /
     * 300, about 0.00167.
     */
    private float scaleVelocity;// 缩放速度

    /**
     * Angles in degrees from angle(); a rotate step turns the image by currentAngle minus
     * previousAngle, then copies currentAngle over.
     */
    private float currentAngle = 0.0f;
    private float previousAngle = 0.0f;

    /**
     * On-screen bounds of the transformed bitmap, an axis-aligned box even when rotated;
     * restrictBounds, zoomToRegion and the rect getters read it.
     */
    private RectF imageRect = new RectF();

    /**
     * Sum of all rotate steps, reported modulo 360 by getMaskValues; resetToFit clears it.
     */
    private float rotationDegree = 0.0f;
    /**
     * Translation for the next setMatrix(0); set by translateBy and startAnimation.
     */
    private float deltaX = 0.0f;
    private float deltaY = 0.0f;
    private float totalRotation = 0.0f;

    /**
     * Multiplier for setMatrix(1): a per-move factor while pinching, or the whole correction
     * during startAnimation.
     */
    private float scaleFactor = 1.0f;
    /**
     * Finger distance at the last accepted scale step; scale() compares the new distance against
     * it.
     */
    private float previousSpan = 1.0f;
    private float currentSpan = 1.0f;
    /**
     * Pivot for scale and rotate: halfway between the start and current pinch midpoints while
     * pinching, or the anchor given to startAnimation.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Accumulated scale relative to the fitted size; resetToFit sets 1.0f and restrictBounds
     * animates it back into the range 1 to 4.
     */
    private float currentScale;

    /**
     * While true, dispatchTouchEvent ignores events and onTouchEvent returns false; startAnimation
     * sets it and stopAnimation clears it.
     */
    private boolean locked = false;
    private boolean rotateLocked = false;

    /**
     * Bitmap bounds in its own pixels, the source that setMatrix maps into imageRect.
     */
    private RectF bitmapRect = new RectF();
    /**
     * Midpoint of the two pointers now and when the second pointer went down.
     */
    private PointF currentMidPoint = new PointF();
    private PointF startMidPoint = new PointF();

    /**
     * View size from onSizeChanged; 0 until the first layout.
     */
    private int viewWidth, viewHeight;
    /**
     * Target region in the view and the chosen image region, both built by zoomToRegion.
     */
    private RectF viewCenterRect;
    private RectF bitmapCenterRect;

    private boolean animating = false;
    /**
     * Start of the animation in ms from System.currentTimeMillis; onDraw measures elapsed time
     * from it.
     */
    private long animationStartTime = -1;
    /**
     * Animation length in ms, 300 or 200 as picked by startAnimation; declared static.
     */
    private static long animationDuration = 300;
    /**
     * Translation in pixels per millisecond during the animation.
     */
    private float translateVelocityX;
    private float translateVelocityY;
    /**
     * Copy of matrix taken before startAnimation applies the final transform; onDraw animates from
     * it.
     */
    private Matrix startMatrix = new Matrix();
    private Paint paint = null;
    /**
     * Bitmap size at the fitted scale, from resetToFit.
     */
    private int scaledWidth;
    private int scaledHeight;

    private final float ONE_THIRD = 1.0f / 3.0f;
    /**
     * These initializers run while viewWidth and viewHeight are still 0, so all start at 0;
     * resetToFit sets the center limits for the current bitmap, and restrictBounds keeps the image
     * center within them while zoomed out.
     */
    private float minCenterX = viewWidth * 0.16666666f;
    private float maxCenterX = viewWidth * 0.8333334f;
    private float minCenterY = viewHeight * 0.16666666f;
    private float maxCenterY = viewHeight * 0.8333334f;

    /**
     * Also 0 at construction; onSizeChanged recomputes them. At scale 1 or more, restrictBounds
     * pulls the top and left edges back to one third of the view when beyond it, otherwise the
     * bottom and right edges to two thirds.
     */
    private float oneThirdX = viewWidth * ONE_THIRD;
    private float twoThirdsX = viewWidth * 0.6666666f;
    private float oneThirdY = viewHeight * ONE_THIRD;
    private float twoThirdsY = viewHeight * 0.6666666f;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns bitmap pixels per view pixel for a cover fit: the matching side is chosen so the
     * other overflows. Example: view 600x800 (ratio 0.75), bitmap 1200x1200 (ratio 1): 0.75 < 1,
     * so 1200 / 800 = 1.5, giving 800x800 on screen, 200 wider than the view.
     */
    private float computeFitScale(int viewWidth, int viewHeight,
                                  int bitmapWidth, int bitmapHeight) {
        float scaleX;
        float viewRatio = viewWidth / (float) viewHeight;
        float bitmapRatio = bitmapWidth / (float) bitmapHeight;
        if (viewRatio < bitmapRatio)
            scaleX = bitmapHeight / (float) (viewHeight);
        else
            scaleX = bitmapWidth / (float) (viewWidth);
        return scaleX;
    }

    /**
     * Applies dx, dy and then scale about (px, py) to matrix immediately and multiplies
     * currentScale, while onDraw animates from the old pose at constant rates over
     * animationDuration. The longer 300 ms is used when dx exceeds half the width, dy half the
     * height, or scale exceeds 2. Example: dx 150 in a 600-wide view takes 200 ms at 0.75 px per
     * ms.
     */
    private void startAnimation(float dx, float dy, float scale, float px, float py) {
        if (dx > viewWidth / 2 || dy > viewHeight / 2 || scale > 2f) {
            animationDuration = 300;
        } else {
            animationDuration = 200;
        }
        Logger.debug(TAG, "dx:" + dx + " dy:" + dy + " scale:" + scale);
        // No move and no scale: matrix, locked and animating stay as they were.
        if (dx == 0 && dy == 0 && scale == 1) {
            Logger.debug(TAG, "not start animation");
        } else {
            this.translateVelocityX = dx / animationDuration;
            this.translateVelocityY = dy / animationDuration;
            this.scaleVelocity = 1.0f;
            if (scale != 1.0f) {
                this.scaleVelocity = (scale - 1.0f) / animationDuration;
            }
            // The snapshot must come before the setMatrix calls below so onDraw starts from the
            // pose shown before the correction; locked then blocks touch until stopAnimation.
            startMatrix.set(matrix);
            locked = true;
            animating = true;
            animationStartTime = System.currentTimeMillis();
            this.deltaX = dx;
            this.deltaY = dy;
            // Pivot is the point that must stay put after the move (px, py). onDraw applies
            // translate, then scale about this same pivot, so its last frame matches matrix.
            pivotX = px;
            pivotY = py;
            // setMatrix reads deltaX, deltaY and scaleFactor, so each field is set before its
            // call; the translate goes first to match onDraw's order.
            setMatrix(0);
            this.scaleFactor = scale;
            currentScale *= this.scaleFactor;
            Logger.debug(TAG, "resotre:" + currentScale);
            setMatrix(1);
            postInvalidate();
        }
    }

    /**
     * Averages the first two pointers into point; needs two pointers down.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void logRect(RectF rectF, String tag) {
        Logger.debug(TAG, tag + " left: " + rectF.left
                + " top: " + rectF.top
                + " right: " + rectF.right
                + " bottom: " + rectF.bottom);
    }

    private float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
    }

    /**
     * Returns the factor that fits a rectWidth by rectHeight box inside the center box without
     * overflow, matching the relatively longer side. Example: 100x200 (ratio 0.5) into 375x375
     * (ratio 1): 0.5 < 1, so 375 / 200 = 1.875 gives 187.5x375.
     */
    private float computeScale(float rectWidth, float rectHeight,
                               float centerWidth, float centerHeight) {
        float centerRatio = centerWidth / centerHeight;
        float imageRatio = rectWidth / rectHeight;
        if (imageRatio < centerRatio)
            return centerHeight / rectHeight;
        else
            return centerWidth / rectWidth;
    }

    /**
     * Distance between the first two pointers; an exception from reading pointer 1, as when only
     * one pointer is down, yields 0.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Ends the animation and reopens touch; onDraw calls it once the duration has passed.
     */
    private void stopAnimation() {
        animating = false;
        locked = false;
    }

    /**
     * Works out a correction for imageRect and hands it to startAnimation. Zoomed out
     * (currentScale below 1), it moves the image center into the limits from resetToFit; otherwise
     * it pulls edges toward the thirds lines. The scale is then brought back to 1 from below or to
     * 4 from above, about the corrected center so that center stays put. Example: currentScale 0.8
     * gives scale 1.25; 5 gives 0.8.
     */
    private void restrictBounds() {
        final RectF rect = new RectF();
        rect.set(imageRect);
        float centerX = (rect.left + rect.right) / 2;
        float centerY = (rect.top + rect.bottom) / 2;
        float dx = 0.0f, dy = 0.0f, scale = 1.0f;
        if (currentScale < 1.0f) {
            if (centerX < minCenterX) {
                dx = minCenterX - centerX;
            } else if (centerX > maxCenterX) {
                dx = maxCenterX - centerX;
            }
            if (centerY < minCenterY) {
                dy = minCenterY - centerY;
            } else if (centerY > maxCenterY) {
                dy = maxCenterY - centerY;
            }
        } else if (currentScale >= 1.0f) {
            if (rect.top > oneThirdY) {
                dy = oneThirdY - rect.top;
            } else if (rect.bottom < twoThirdsY) {
                dy = twoThirdsY - rect.bottom;
            }
            if (rect.left > oneThirdX) {
                dx = oneThirdX - rect.left;
            } else if (rect.right < twoThirdsX) {
                dx = twoThirdsX - rect.right;
            }
        }
        if (currentScale < 1.0f) {
            scale = 1.0f / currentScale;
        } else if (currentScale > 4.0f) {
            scale = 4.0f / currentScale;
        }
        startAnimation(dx, dy, scale, centerX + dx, centerY + dy);
    }

    /**
     * Pinch pivot halfway between the midpoint at second-finger-down and the current midpoint.
     */
    private void updateMidPoint() {
        pivotX = (startMidPoint.x + currentMidPoint.x) / 2;
        pivotY = (startMidPoint.y + currentMidPoint.y) / 2;
    }

    /**
     * 0 translates by deltaX and deltaY, 1 scales by scaleFactor about the pivot, 2 rotates by the
     * angle change about the pivot; any other value changes nothing. imageRect is remapped
     * afterwards in every case, so its bounds match matrix.
     */
    private void setMatrix(int action) {
        switch (action) {
            case 0:
                // 平移，移动
                matrix.postTranslate(deltaX, deltaY);
                break;
            case 1:
                // 缩放
                matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);

                break;
            case 2:
                // 旋转
                rotationDegree += (currentAngle - previousAngle);
                Logger.debug(TAG, "mCurDegree:" + (rotationDegree % 360) + " ");
                matrix.postRotate((currentAngle - previousAngle), pivotX, pivotY);
                break;
        }
        matrix.mapRect(imageRect, bitmapRect);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @return Degrees
     */
    public float angle(Point first, Point center) {
        // Measures the angle of first around center in degrees, clockwise from straight up in
        // screen coordinates: asin gives -90 to 90 for the upper half, and the lower half is
        // mirrored to reach ±180. Example: offset (10, 0) gives 90; (10, 10) gives asin 45, then
        // 180 - 45 = 135; (0, 10) gives -180. Equal points make 0/0, so NaN returns 0.
        float x = first.x - center.x;
        float y = first.y - center.y;
        float degree = (float) (Math.asin(x / Math.sqrt(x * x + y * y)) * 180.0 / Math.PI);
        if (Float.isNaN(degree)) {
            return 0;
        }
        if (x >= 0 && y <= 0)
            return degree;
        else if (x <= 0 && y <= 0) {
            return degree;
        } else if (x <= 0 && y >= 0) {
            return -180 - degree;
        } else if (x >= 0 && y >= 0) {
            return 180 - degree;
        }
        return 0;
    }

    /**
     * Prepares the gray fill drawn behind the bitmap; setWillNotDraw(false) makes sure onDraw
     * runs.
     */
    public void init() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStyle(Paint.Style.FILL);
        this.setWillNotDraw(false);
    }

    /**
     * left, top, right and bottom are fractions of the current imageRect. The chosen region is
     * moved so its center lands on the center of a fixed sub-rectangle of the view, then scaled
     * about that center to fit inside it, all animated by startAnimation. Example: in a 600x800
     * view the target spans 112.5 to 487.5 by 262.5 to 637.5, centered at (300, 450).
     */
    public void zoomToRegion(float left, float top, float right, float bottom) {
        viewCenterRect = new RectF(viewWidth * 0.1875f,
                viewHeight * 0.328125f,
                viewWidth * 0.8125f,
                viewHeight * 0.796875f);
        logRect(viewCenterRect, "mViewCenterRectF");
        bitmapCenterRect = new RectF();
        bitmapCenterRect.left = imageRect.left + imageRect.width() * left;
        bitmapCenterRect.top = imageRect.top + imageRect.height() * top;
        bitmapCenterRect.right = imageRect.left + imageRect.width() * right;
        bitmapCenterRect.bottom = imageRect.top + imageRect.height() * bottom;
        logRect(bitmapCenterRect, "mBitmapCenterRectF");
        float scale = computeScale(bitmapCenterRect.width(),
                bitmapCenterRect.height(), viewCenterRect.width(), viewCenterRect.height());
        startAnimation(-(bitmapCenterRect.centerX() - viewCenterRect.centerX()),
                -(bitmapCenterRect.centerY() - viewCenterRect.centerY()), scale,
                viewCenterRect.centerX(), viewCenterRect.centerY());
    }

    /**
     * Moves by the finger's change since lastTouchPoint; dispatchTouchEvent updates lastTouchPoint
     * only after this returns, so the next move is measured from here.
     */
    public void translateBy(int x, int y) {
        deltaX = x - lastTouchPoint.x;
        deltaY = y - lastTouchPoint.y;
        Logger.print("translate mDeltaX = " + deltaX + " mDeltaY = " + deltaY);
        setMatrix(0);
    }

    /**
     * Stores the bitmap and its bounds but does not refit, so the fit comes from the next
     * onSizeChanged; lastTouchPoint is created here, and touch handling reads it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
        bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        lastTouchPoint = new Point(0, 0);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * With two pointers it measures pointer 0 around pointer 1; otherwise the single point around
     * the pivot. The step turns matrix and rotationDegree by the change since previousAngle, which
     * ACTION_POINTER_DOWN seeds.
     */
    public void rotate(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            currentAngle = angle(new Point((int) event.getX(0), (int) event.getY(0)),
                    new Point((int) event.getX(1), (int) event.getY(1)));
        } else {
            currentAngle = angle(new Point((int) event.getX(), (int) event.getY()), new Point(
                    (int) pivotX, (int) pivotY));
        }

        setMatrix(2);

        // Java % keeps the sign, so totalRotation stays within -360 to 360.
        totalRotation = (totalRotation + (currentAngle - previousAngle)) % 360;

        // Remember this values for the next move.
        previousAngle = currentAngle;
    }

    /**
     * @param scale 原图缩小系数
     * @return float[0]:mesh的缩放系数
     * float[1]:mesh旋转角度
     * float[2]:mesh中点的x像素坐标/视图宽度
     * float[3]:mesh中点的y像素坐标/视图高度
     */
    public float[] getMaskValues(float scale) {
        // Maps the bitmap's top-left, top-right and center through matrix. The distance between
        // the first two mapped points is the displayed width, unchanged by rotation, so
        // maskValues[0] is scale times half that width over bitmapWidth. Example: a
        // 1000-pixel-wide bitmap shown 500 wide with scale 2 gives 2 * 500 * 0.5 / 1000 = 0.5.
        // Null is returned when bitmapWidth, scale or either view dimension is 0.
        float[] screenPoints = {0.0f, 0.0f, bitmapWidth, 0.0f, bitmapWidth / 2, bitmapHeight / 2};
        float[] bitmapPoints = new float[screenPoints.length];

        matrix.mapPoints(bitmapPoints, screenPoints);

        //bitmapPoints[4]和bitmapPoints[5]为图片中点映射后的坐标
        if (bitmapWidth != 0 && scale != 0 && viewWidth != 0 && viewHeight != 0) {
            float[] maskValues = new float[4];
            float dis1 = distance(bitmapPoints[0], bitmapPoints[1], bitmapPoints[2], bitmapPoints[3]);

            maskValues[0] = scale * dis1 * 0.5f / (bitmapWidth);
            maskValues[1] = rotationDegree % 360;
            maskValues[2] = (bitmapPoints[4] / viewWidth);
            maskValues[3] = bitmapPoints[5] / viewHeight;

            Logger.debug(TAG, "maskScale:" + scale + "values:" + maskValues[0] + " - " + maskValues[1] + " - " + maskValues[2] + " - " + maskValues[3]);

            return maskValues;
        }

        return null;
    }

    public void recycleBitmap() {
        BitmapUtils.recycle(bitmap);
    }

    /**
     * Recycles the current bitmap through BitmapUtils before taking the new one, then refits and
     * redraws, dropping any earlier drag, pinch or rotation.
     */
    public void replaceBitmap(Bitmap bitmap) {
        recycleBitmap();
        this.bitmap = bitmap;
        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
        bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        lastTouchPoint = new Point(0, 0);
        setScaleType(ScaleType.MATRIX);
        resetToFit();
        invalidate();
    }

    /**
     * Scales by 1 plus the finger-distance change over 200 pixels. Example: distance from 300 to
     * 320 gives 1.1. Steps that would leave currentScale above 4 or below 0.5 are dropped without
     * updating previousSpan, so the next move measures from the last accepted distance; the pivot
     * is still updated. One-pointer moves do nothing here.
     */
    public void scale(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            currentSpan = spacing(event);
            scaleFactor = 1 + (currentSpan - previousSpan) / 200;

            midPoint(currentMidPoint, event);
            updateMidPoint();

            float scale = currentScale * scaleFactor;
            Logger.debug(TAG, "scale:" + scale);

            if (scale > 4.0f || scale < 0.5f) {
                return;
            }
            setMatrix(1);

            currentScale *= scaleFactor;
            previousSpan = currentSpan;
        }
    }

    /**
     * Scales the bitmap to cover the view and centers it, overflowing one side. Example: bitmap
     * 1200x1200 in a 600x800 view gives 800x800 at left -100, top 0, and centerX may then range
     * from 400 - 400 = 0 to 200 + 400 = 600, so an edge stops at one third or two thirds of the
     * view. When neither side overflows, the center is kept between one sixth and five sixths.
     * Nothing happens while BitmapUtils.isBitmapValid is false.
     */
    public void resetToFit() {
        if (BitmapUtils.isBitmapValid(bitmap)) {
            float fitScale = computeFitScale(viewWidth, viewHeight, bitmapWidth, bitmapHeight);// evaluate  scale value
            matrix.reset();
            matrix.setScale(1.0f / fitScale, 1.0f / fitScale);
            scaledWidth = (int) (bitmapWidth / fitScale);
            scaledHeight = (int) (bitmapHeight / fitScale);
            int left = (viewWidth - scaledWidth) / 2;
            int top = (viewHeight - scaledHeight) / 2;
            imageRect = new RectF(left, top, left + scaledWidth, top
                    + scaledHeight);
            matrix.postTranslate(left, top);
            if (scaledWidth > viewWidth) {
                minCenterX = viewWidth * 0.6666666f - scaledWidth * 0.5f;
                maxCenterX = viewWidth * ONE_THIRD + scaledWidth * 0.5f;
                minCenterY = viewHeight * 0.16666666f;
                maxCenterY = viewHeight * 0.8333334f;
            } else if (scaledHeight > viewHeight) {
                minCenterX = viewWidth * 0.16666666f;
                maxCenterX = viewWidth * 0.8333334f;
                minCenterY = viewHeight * 0.6666666f - scaledHeight * 0.5f;
                maxCenterY = viewHeight * ONE_THIRD + scaledHeight * 0.5f;
            } else {
                minCenterX = viewWidth * 0.16666666f;
                maxCenterX = viewWidth * 0.8333334f;
                minCenterY = viewHeight * 0.16666666f;
                maxCenterY = viewHeight * 0.8333334f;
            }
            // 缩放系数
            currentScale = 1.0f;
            // 旋转角度
            rotationDegree = 0.0f;
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Handles the whole gesture here: when unlocked, each event updates touchMode and matrix
     * before passing to super; when locked, events are neither handled nor dispatched and false is
     * returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean dispatched = false;
        if (!isLocked()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Logger.print("MotionEvent.ACTION_DOWN");
                    touchMode = DRAG;
                    lastTouchPoint.x = x;
                    lastTouchPoint.y = y;
                    break;
                // Lifting the last finger starts any correction from restrictBounds and ends the
                // gesture.
                case MotionEvent.ACTION_UP:
                    Logger.print("MotionEvent.ACTION_UP");
                    restrictBounds();
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.print("MotionEvent.ACTION_MOVE");
                    if (touchMode == DRAG) {
                        translateBy(x, y);
                        lastTouchPoint.x = x;
                        lastTouchPoint.y = y;
                    } else if (touchMode == ZOOM) {
                        scale(event);
                        if (!rotateLocked) {
                            rotate(event);
                        }
                    }
                    break;
                // A second finger records the baseline distance, midpoint and angle, so the first
                // pinch step applies only the change since now.
                case MotionEvent.ACTION_POINTER_DOWN:
                    Logger.print("MotionEvent.ACTION_POINTER_DOWN");
                    previousSpan = spacing(event);
                    midPoint(startMidPoint, event);
                    previousAngle = angle(new Point((int) event.getX(0), (int) event.getY(0)),
                            new Point((int) event.getX(1), (int) event.getY(1)));
                    touchMode = ZOOM;
                    break;
                // Lifting one of two fingers sets NONE, so the remaining finger does not drag
                // until a new ACTION_DOWN, and starts the correction; the animation sets locked,
                // so later events are ignored until it ends.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    restrictBounds();
                    Logger.print("MotionEvent.ACTION_POINTER_UP");
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // While animating, onDraw already invalidates each frame.
            if (!animating) {
                invalidate();
            }

            dispatched = super.dispatchTouchEvent(event);
        }

        return dispatched;
    }


    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    /**
     * Returns the visible part of the image as fractions of imageRect, 0 to 1 on each side.
     * Example: imageRect -100 to 700 in a 600-wide view gives left 100 / 800 = 0.125 and right
     * (600 + 100) / 800 = 0.875; an edge inside the view gives 0 or 1.
     */
    public RectF getHeadRect() {
        logRect(imageRect, " HeasdScale:");
        RectF rect = new RectF();
        if (imageRect.left < 0) {
            rect.left = (0 - imageRect.left) / imageRect.width();
        } else {
            rect.left = 0;
        }
        if (imageRect.top < 0) {
            rect.top = (0 - imageRect.top) / imageRect.height();
        } else {
            rect.top = 0;
        }
        if (imageRect.right > viewWidth) {
            rect.right = (viewWidth - imageRect.left)
                    / imageRect.width();
        } else {
            rect.right = 1f;
        }
        if (imageRect.bottom > viewHeight) {
            rect.bottom = (viewHeight - imageRect.top)
                    / imageRect.height();
        } else {
            rect.bottom = 1f;
        }
        logRect(imageRect, " HeasdScale:");
        return rect;
    }

    /**
     * Returns imageRect clipped to the view and divided by the view size, so each side is a
     * fraction 0 to 1 of the view. Example: left -100 in a 600-wide view gives 0; right 450 gives
     * 0.75.
     */
    public RectF getMaskRect() {
        RectF maskRect = new RectF();
        maskRect.set(imageRect);
        if (maskRect.left < 0) {
            maskRect.left = 0;
        }
        if (maskRect.top < 0) {
            maskRect.top = 0;
        }
        if (maskRect.bottom > viewHeight) {
            maskRect.bottom = viewHeight;
        }
        if (maskRect.right > viewWidth) {
            maskRect.right = viewWidth;
        }
        RectF rect = new RectF();
        rect.left = (maskRect.left - 0) / viewWidth;
        rect.right = (maskRect.right - 0) / viewWidth;
        rect.top = (maskRect.top - 0) / viewHeight;
        rect.bottom = (maskRect.bottom - 0) / viewHeight;
        return rect;

    }

    /**
     * Fills the background, then draws the bitmap if valid. During an animation it draws
     * startMatrix translated by elapsed time times the velocities and scaled about the pivot by 1
     * plus scaleVelocity times elapsed time, invalidating for the next frame. Once
     * animationDuration has passed it stops the animation and draws matrix, which already holds
     * the final pose.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawARGB(25, 128, 0, 0);
        canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), backgroundPaint);
        if (BitmapUtils.isBitmapValid(bitmap)) {
            if (animating) {
                final Matrix m = new Matrix();
                m.set(startMatrix);
                long elapsedTime = System.currentTimeMillis() - animationStartTime;
                if (elapsedTime < animationDuration) {
                    float dx = elapsedTime * this.translateVelocityX;
                    float dy = elapsedTime * this.translateVelocityY;
                    m.postTranslate(dx, dy);
                    if (scaleVelocity != 1.0f) {
                        float scale = 1.0f + scaleVelocity * elapsedTime;
                        m.postScale(scale, scale, pivotX, pivotY);
                    }
                    canvas.drawBitmap(bitmap, m, null);
                    invalidate();
                } else {
                    stopAnimation();
                    canvas.drawBitmap(bitmap, matrix, null);
                }
            } else {
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
    }

    /**
     * Height is the measured width divided by 0.75, whatever the height spec asks. Example: width
     * 600 gives height 800.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = (int) (width / 0.75f);
        Logger.debug(TAG, "witdh:" + width + " height:" + height);
        setMeasuredDimension(width, height);
    }

    /**
     * Keeps the size fields and thirds lines in step with the view, then refits the bitmap,
     * dropping earlier transforms.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.debug(TAG, "onSizeChange:" + "w:" + w + "-" + "h:" + h);
        viewWidth = w;
        viewHeight = h;
        oneThirdX = viewWidth * ONE_THIRD;
        twoThirdsX = viewWidth * 0.6666666f;
        oneThirdY = viewHeight * ONE_THIRD;
        twoThirdsY = viewHeight * 0.6666666f;
        resetToFit();
        invalidate();
    }

    /**
     * Returning true while unlocked makes super.dispatchTouchEvent report the events consumed, so
     * the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isLocked();
    }

    /**
     * startAnimation and stopAnimation also write this flag, so an animation ending clears a lock
     * set here.
     */
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    /**
     * When true, two-finger moves only scale and do not rotate.
     */
    public void setRotateLocked(boolean rotateLocked) {
        this.rotateLocked = rotateLocked;
    }

}
