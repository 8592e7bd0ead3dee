package com.renvozo.gif;

/**
 * A Runnable that resets a {@link GifDrawable}.
 */
class ResetGifRunnable implements Runnable {

    private final GifDrawable gifDrawable;

    ResetGifRunnable(GifDrawable gifDrawable) {
        this.gifDrawable = gifDrawable;
    }

    @Override
    public void run() {
        // Resets through the static call on the drawable's handle.
        GifDrawable.reset(gifDrawable.handle);
    }
}
