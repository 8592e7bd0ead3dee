package com.renvozo.util.bitmapfun.drawable;

import android.graphics.drawable.Drawable;

/**
 * Holds a reference to a {@link Drawable}.
 */
public final class DrawableHolder {
    /**
     * Public and mutable; holds whatever was last assigned, including null.
     */
    public Drawable drawable;
}
