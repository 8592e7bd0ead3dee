/*
 * Runnable that makes its GifDrawable request a redraw through invalidateSelf each time it runs.
 */
package com.renvozo.gif;

class InvalidateGifRunnable implements Runnable {

    private final GifDrawable gifDrawable;

    InvalidateGifRunnable(GifDrawable drawable) {
        gifDrawable = drawable;
    }

    @Override
    public void run() {
        gifDrawable.invalidateSelf();
    }
}
