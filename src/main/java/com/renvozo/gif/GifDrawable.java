package com.renvozo.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;

/**
 * A Drawable that plays an animated GIF file in a loop, decoded by {@link Movie}.
 */
public class GifDrawable extends Drawable {

    /**
     * The decoded GIF and the time its current loop started.
     */
    static final class Handle {
        final Movie movie;
        long startTime = SystemClock.uptimeMillis();

        Handle(Movie movie) {
            this.movie = movie;
        }
    }

    final Handle handle;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Runnable invalidateTask = new InvalidateGifRunnable(this);

    public GifDrawable(String path) throws GifIOException {
        if (!new File(path).canRead()) {
            throw new GifIOException(GifErrorInfo.OPEN_FAILED);
        }
        Movie movie = Movie.decodeFile(path);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new GifIOException(GifErrorInfo.NO_FRAMES);
        }
        handle = new Handle(movie);
    }

    /**
     * Rewinds the animation to its first frame.
     */
    static void reset(Handle handle) {
        handle.startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void draw(Canvas canvas) {
        Movie movie = handle.movie;
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - handle.startTime) % duration) : 0);
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / (float) movie.width(), getBounds().height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (duration > 0) {
            scheduleSelf(invalidateTask, SystemClock.uptimeMillis() + 50);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return handle.movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return handle.movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
