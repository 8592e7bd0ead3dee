package com.renvozo.facefactory.gif;

import android.widget.ImageView;

/**
 * Callback that puts a loaded image onto an ImageView.
 */
public interface GifImageApplier {
	/**
	 * Apply to the target {@link ImageView}.
	 * 
	 * @param imageView
	 */
	void applyTo(ImageView imageView);
}
