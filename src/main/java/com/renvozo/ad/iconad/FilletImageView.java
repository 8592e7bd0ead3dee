/*
 * Static helpers crop, scale and round bitmaps, and an ImageView subclass rounds every bitmap set
 * on it with radius 30. cutFixedSizeWithRoundCorners chains FittingWindow, FittingSquare and
 * toRoundCorner, and each step recycles its input when asked to. Most helpers log exceptions and
 * return null instead of throwing.
 */
package com.renvozo.ad.iconad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class FilletImageView extends ImageView {

    public FilletImageView(Context context) {
        super(context);

    }

    public FilletImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按图片最小边裁剪
     *
     * @param bmp source bitmap
     * @param release whether to recycle the source when a new bitmap is created
     * @return Bitmap
     */
    public static Bitmap FittingSquare(Bitmap bmp, boolean release){
        try {
            int nBmpWidth = bmp.getWidth();
            int nBmpHeight = bmp.getHeight();
            int nNewLeft = 0, nNewTop = 0;
            // A square input is returned as the same object. Otherwise the longer side is
            // centre-cropped: 200x100 becomes 100x100 taken from x=50. Any exception gives null.
            if(nBmpWidth == nBmpHeight)
                return bmp;
            else if(nBmpWidth > nBmpHeight){
                nNewLeft = (nBmpWidth - nBmpHeight) / 2;
                nBmpWidth = nBmpHeight;
            }else{
                nNewTop = (nBmpHeight - nBmpWidth) / 2;
                nBmpHeight = nBmpWidth;
            }
            Bitmap bmpNew = Bitmap.createBitmap(bmp,
                    nNewLeft,
                    nNewTop,
                    nBmpWidth,
                    nBmpHeight);
            // The source is recycled only when a distinct bitmap was made and release is true.
            if(bmpNew != bmp && release){
                bmp.recycle();
            }
            return bmpNew;
        }catch (Exception e) {
            Log.d("MTIconAd", null, e);
        }
        return null;
    }

    /**
     * Fits the bitmap inside minW by minH and keeps its aspect ratio.
     */
    public static Bitmap FittingWindow(Bitmap bmp, int minW, int minH, boolean release){
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // 最适合的比例
        float scale = 1.f;
        // The cross-multiplication compares the aspect ratios without division. For example,
        // 200x100 into 100x100 gives 20000 > 10000, so minH becomes 50 and the result is 100x50.
        if(w * minH > h * minW){
            minH = h * minW / w;
            scale = (float)minW / w;
        }else{
        	minW = w * minH / h;
            scale = (float)minH / h;
        }
        scale  = (int)(scale * 1000) / 1000.f;
        Matrix mtx = new Matrix();
        mtx.reset();
        mtx.preScale(scale, scale);
        Bitmap rBmp = null;
        // When no resize is needed, it returns a mutable ARGB_8888 copy, so the source can still
        // be released below.
        if (w == minW && h == minH) {
            rBmp = bmp.copy(config, true);
        } else {
            try {
                rBmp = createScaledBitmap(bmp, minW, minH, config);
            } catch (OutOfMemoryError error) {
                rBmp = createScaledBitmap(bmp, minW, minH, Bitmap.Config.RGB_565);
                error.printStackTrace();
            }
        }
        // The source is recycled even when only a copy was made.
        if(release)
            SafeRelease(bmp);
        return rBmp;
    }

    public static boolean SafeRelease(Bitmap bmp){
        boolean bRet = false;
        if(bmp != null && !bmp.isRecycled()){
            bmp.recycle();
            bRet = true;
        }
        return bRet;
    }
    /**
     * Stretches the whole source onto a new dstWidth by dstHeight bitmap with filtering. On
     * exceptions it returns whatever dst was created, or null.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight,
            Bitmap.Config config) {
        Bitmap dst = null;
        try {
            Paint paint = new Paint();
            paint.setDither(false);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // 不能为0
            if (dstWidth <= 0) dstWidth = 1;
            if (dstHeight <= 0) dstHeight = 1;
            // A null config means ARGB_8888; after an OutOfMemoryError it retries with ARGB_4444.
            Bitmap.Config outConfig = config == null? Bitmap.Config.ARGB_8888 : config;
            try {
                dst = Bitmap.createBitmap(dstWidth, dstHeight, outConfig);
            }
            catch (OutOfMemoryError error) {
                dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_4444);
                error.printStackTrace();
            }
            Canvas canvas = new Canvas(dst);
            Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
            Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
            canvas.drawBitmap(src, srcRect, dstRect, paint);
        }catch (Exception e) {
            Log.d("MTIconAd", null, e);
        }
        return dst;
    }
    public static Bitmap cutFixedSizeWithRoundCorners(Bitmap bmp, int w, int h,
            int round, boolean release){
        // FittingSquare is told to release, so the scaled intermediate is recycled. A zero or
        // negative round skips the corner step.
        bmp = FilletImageView.FittingWindow(bmp, w, h, release);
        if(bmp != null){
            bmp = FilletImageView.FittingSquare(bmp, true);
            if(bmp != null && round > 0)
                bmp = FilletImageView.toRoundCorner(bmp, round, true);
        }
        return bmp;
    }

    /**
     * An opaque rounded rectangle is drawn first. SRC_IN then keeps source pixels only where that
     * shape exists, which leaves the corners transparent.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int round, boolean release) {
        Bitmap output = null;
        try{
            output = Bitmap.createBitmap(
                    bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = round;

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(bitmap, rect, rect, paint);
            // On success the source is recycled only when release is true. On failure the partial
            // output is recycled and null is returned.
            if(release)
                SafeRelease(bitmap);
        }catch (Exception e) {
            Log.d("MTIconAd", null, e);
            SafeRelease(output);
            output = null;
        }

        return output;
    }
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        final int round = 30;
        Bitmap toBmp = toRoundCorner(bitmap, round, false);
        if(toBmp != null) {
            SafeRelease(bitmap);
            bitmap = toBmp;
        }
        super.setImageBitmap(bitmap);
    }

}
