package com.renvozo.util.bitmapfun.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.facefactory.bitmapfun.drawable.RecyclingBitmapDrawable;

/**
 * Version of ImageView that supports
 * {@link RecyclingBitmapDrawable}.
 */
public class RecyclingImageView extends ImageView {
    public RecyclingImageView(final Context context) {
        super(context);
    }

    public RecyclingImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param drawable Drawable to notify. Can be null.
     * @param isDisplayed Whether or not the drawable is being added to a view that is currently being displayed.
     */
    private static void setDrawableRecycled(Drawable drawable, boolean isDisplayed) {

        // Null and drawables that are neither recycling nor layered are ignored; the flag is
        // passed to setDisplayed as given.
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable)drawable).setDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // Recursively get through layer drawables to set recycling
            // drawables
            LayerDrawable layerDrawable = (LayerDrawable)drawable;
            // A layer can itself be a LayerDrawable, so each layer goes back through this method.
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                setDrawableRecycled(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

    /**
     * @see android.widget.ImageView#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        // Release the current Drawable when the view is detached.
        setImageDrawable(null);
        // Clearing first marks the current drawable as no longer displayed while the view is still
        // attached.
        super.onDetachedFromWindow();
    }

    /**
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable d) {
        // Keep hold of the previous Drawable.
        final Drawable previousDrawable = getDrawable();

        // Call super to set new Drawable.
        super.setImageDrawable(d);

        // Notify new Drawable that it is being displayed.
        setDrawableRecycled(d, true);

        // Notify old Drawable that is is no longer being displayed.
        setDrawableRecycled(previousDrawable, false);
    }
}
